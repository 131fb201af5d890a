/*
 * A Label whose setTopic replaces the text it shows.
 */
import java.awt.Label;

/** Shows the topic of a channel. */
class TopicBar extends Label {

	void setTopic(String topic) {
		setText(topic);
	}
}
