/*
 * Holds the panels under a CardLayout and a matching row of tabs in bar. Both are filled in the
 * same order, so a panel's index equals its tab's index. titles maps each panel to its title for
 * lookups, and current is the panel shown.
 */
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.util.Hashtable;

/** Holds the panels of the chat window, one shown at a time, and a bar with a tab for each. */
class TabPanel extends Panel {

	Hashtable titles = new Hashtable();
	Panel bar = new Panel(new FlowLayout(FlowLayout.LEFT));
	private Component current;

	TabPanel() {
		super(new CardLayout());
	}

	void addPanel(String title, Component panel, boolean show) {
		Tab tab = new Tab(this, panel, title);
		((ChatPanel) panel).tab = tab;
		titles.put(panel, title);
		bar.add(tab);
		add(panel, title);
		bar.validate();
		if (show) {
			showPanel(panel);
		}
	}

	void showPanel(Component panel) {
		Component[] panels = getComponents();
		for (int index = 0; index < panels.length; ++index) {
			// Sets visibility directly, so a panel that is not in this container leaves every
			// panel hidden.
			panels[index].setVisible(panels[index] == panel);
		}
		current = panel;
		validate();
	}

	/** Removes the panel and its tab, which stands at the same index in the bar. */
	void removePanel(Component panel, int index) {
		bar.remove(index);
		remove(panel);
		titles.remove(panel);
		bar.validate();
		if (current == panel) {
			// Falls back to component 0, which is the server window because init adds it first.
			showPanel(getComponent(0));
		}
	}

	int indexOf(Component panel) {
		// For a child of this container the z-order is its index; it is -1 when the panel is not a
		// child.
		return getComponentZOrder(panel);
	}

	Component getCurrentPanel() {
		return current;
	}

	/** Removes the channel and private chat panels. */
	void reset() {
		// Iterates over a copy of the components, so removing panels during the loop skips none.
		Component[] panels = getComponents();
		for (int index = 0; index < panels.length; ++index) {
			if (panels[index] instanceof MainPanel || panels[index] instanceof SidePanel) {
				removePanel(panels[index], indexOf(panels[index]));
			}
		}
	}
}
