import java.awt.Component;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

/** Reads the lines sent by the chat server and dispatches them by command. */
class SocketReader extends Thread {

    private static final SecureRandom RANDOM = new SecureRandom();

    private final esChat chat;
    private static String[] strings;

    static {
        strings = new String[] {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode("")
        };
    }

    /** Removes the XOR mask from an encoded string constant. */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 87;
                    break;
                case 1:
                    mask = 2;
                    break;
                case 2:
                    mask = 2;
                    break;
                case 3:
                    mask = 91;
                    break;
                default:
                    mask = 18;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    SocketReader(esChat chat) {
        this.chat = chat;
    }

    /** The <code>isOwnNick</code> method returns <code>true</code> if the supplied
     * <code>fullNick</code> is equal to the current nick of the client.
     *
     * @param   fullNick    the fully qualified nickname to check
     * @return  <code>true</code> if the supplied <code>fullNick</code> is equal
     *          to the current nick of the client.
     */
    boolean isOwnNick(String fullNick) {
        String nick = fullNick.substring(1, fullNick.indexOf(""));
        if (nick.equals(chat.nick))
            return true;
        return false;
    }

    public void run() {

        String line = null;

        try {
            Thread.sleep(10);
            line = chat.input.readLine();
            line = line.trim();
        } catch (Exception e) {
            chat.display(chat.format(11, "", "", "") +
                strings[58]);
        }
        while (true) {
            if (line == null) {
                // The connection is gone: close it and reconnect unless stopped or retried too often
                try {
                    if (chat.connection != null) {
                        chat.connection.close();
                        chat.connection = null;
                    }
                } catch (Exception e) {
                    chat.display(chat.format(11, "", "", "") +
                    strings[16]);
                }
                chat.retries += 1;
                try {
                    Thread.sleep(2000);
                } catch (Exception e) {
                }
                if (chat.retries >= 4)
                    return;
                if (chat.stopped)
                    return;
                chat.reconnect();
                return;
            }
            try {
                process: {
                    StringTokenizer tokens = new StringTokenizer(line, " ", true);
                    String sender = chat.nextToken(tokens);
                    boolean serverCommand = (chat.registrationKey.substring(7, 8).equalsIgnoreCase(""));
                    if (!serverCommand)
                        chat.display(strings[37]);
                    if (!sender.startsWith("")) {
                        // A line without a prefix is a server request that is answered directly
                        if (sender.equals(strings[11])) {
                            line = chat.replyPrefix + chat.remainder(tokens);
                            chat.send(line, 1);
                        }
                        break process;
                    }
                    chat.lastActivity = new Date();
                    String command = chat.nextToken(tokens);
                    if (command.equalsIgnoreCase(chat.joinCommand)) {
                        String channel = chat.nextToken(tokens);
                        if (isOwnNick(sender)) {
                            MainPanel mainPanel = new MainPanel(chat, channel.substring(1));
                            chat.frame.tabs.addPanel(channel.substring(1), mainPanel, false);
                            chat.frame.tabs.showPanel(mainPanel);
                            mainPanel.append(chat.format(12, mainPanel.channelName, "", ""));
                            line = strings[4] +
                            mainPanel.channelName;
                            chat.send(line, 1);
                        } else {
                            MainPanel mainPanel = chat.findChannel(channel.substring(1));
                            if (mainPanel != null) {
                                mainPanel.userCount += 1;
                                String name = sender.substring(1, sender.indexOf(""));
                                String mode = chat.userMode(sender, "");
                                mainPanel.users.addUser(name, true);
                                mainPanel.users.setUserMode(name, mode);
                                int maxLines = Integer.parseInt(chat.joinMessageLimit) + 1;
                                if (mainPanel.userCount < maxLines) {
                                    line = "\n" +
                                    chat.format(13, sender.substring(1, sender.indexOf("")), mainPanel.channelName, "");
                                    mainPanel.append(line);
                                }
                                chat.updateCounts();
                                SidePanel sidePanel =
                                    chat.findQuery(sender.substring(1, sender.indexOf("")));
                                if (sidePanel != null) {
                                    line = "\n" +
                                    chat.format(13, sender.substring(1, sender.indexOf("")), mainPanel.channelName, "");
                                    sidePanel.append(line);
                                }
                            }
                        }
                    } else if (command.equalsIgnoreCase(chat.messageCommand)) {
                        String name = sender.substring(1, sender.indexOf(""));
                        String receiver = chat.nextToken(tokens);
                        String message = chat.nextToken(tokens);
                        String status = "";
                        if (chat.isIgnored(name)) break process;
                        if (receiver.startsWith("")) {
                            MainPanel mainPanel = chat.findChannel(receiver);
                            if (mainPanel == null) break process;
                            if (message.length() > 2)
                                status = message.substring(2);
                            String text = chat.remainder(tokens);
                            String mode = chat.userMode(sender, "");
                            mainPanel.users.setUserMode(name, mode);
                            if (!chat.isAllowed(message + " " + text)) break process;
                            if (status.startsWith(strings[24]))
                                mainPanel.append("\n" +
                                chat.format(25, name, text, ""));
                            else {
                                text = message.substring(1) + text;
                                mainPanel.append("\n" + chat.format(23, name, text, ""));
                                int pos = text.indexOf(strings[7]);
                                if (pos > -1) {
                                    if (mainPanel.users.isWatched(name)) {
                                        mainPanel.alert.ring();
                                        mainPanel.append("\n" +
                                        chat.format(61, name, "", ""));
                                    }
                                }
                            }
                            // Highlight messages that mention the own nick outside the active window
                            int mention = text.toUpperCase().indexOf(chat.nick.toUpperCase());
                            if (mention < 0) break process;
                            if (chat.activeName(false) == mainPanel.channelName)
                                break process;
                            chat.display("\n" +
                             chat.format(59, name, receiver, ""));
                            break process;
                        }
                        SidePanel sidePanel = chat.findQuery(name);
                        if (sidePanel == null) {
                            if (message.charAt(1) != '\u0001') {
                                if (chat.queryMode.equals(strings[48])) {
                                    if (chat.acceptsQuery(name)) {
                                        sidePanel = new SidePanel(chat, name);
                                        chat.frame.tabs.addPanel(name, sidePanel, false);
                                    } else {
                                        line = chat.messageCommand + " " + name + strings[67] + chat.format(57, name, "", "");
                                        chat.send(line, 1);
                                    }
                                } else if (chat.acceptsQuery(name)) {
                                    if (chat.userLevel >= 100) {
                                        sidePanel = new SidePanel(chat, name);
                                        chat.frame.tabs.addPanel(name, sidePanel, false);
                                    }
                                } else {
                                    line = chat.messageCommand + " " + name + strings[67] + chat.format(57, name, "", "");
                                    chat.send(line, 1);
                                }
                            }
                        }
                        status = "";
                        String argument = "";
                        if (message.length() > 2 && message.charAt(1) == '\u0001') {
                            status = message.substring(2);
                            argument = chat.nextToken(tokens);
                            if (status.toUpperCase().startsWith(strings[11])) {
                                chat.send(strings[54] + name + strings[67] + '\u0001' +
                                    strings[25] + argument, 1);
                                chat.display("\n" + chat.format(26, name, strings[11], ""));
                            } else {
                                if (status.toUpperCase().startsWith(strings[63])) {
                                    chat.send(strings[54] + name + strings[67] + '\u0001' +
                                        strings[65] + chat.clientInfo + '\u0001', 1);
                                    chat.display("\n" + chat.format(26, name, strings[1], ""));
                                } else {
                                    if (status.toUpperCase().startsWith(strings[50])) {
                                        try {
                                            chat.calendar = Calendar.getInstance();
                                        } catch (Exception e) {}
                                        chat.send(strings[54] + name + strings[67] + '\u0001' +
                                            strings[45] + chat.calendar.get(Calendar.HOUR_OF_DAY) + "" +
                                            chat.calendar.get(Calendar.MINUTE) + "" +
                                            chat.calendar.get(Calendar.SECOND), 1);
                                        chat.display("\n" + chat.format(26, name, strings[50], ""));
                                    } else {
                                        chat.display("\n" + chat.format(26, name, message.substring(2), ""));
                                    }
                                }
                            }
                        }
                        if (sidePanel == null) break process;
                        sidePanel.address = strings[44] + sender.substring(sender.indexOf("") + 1) + "";
                        String text;
                        if (message.length() > 2) {
                            if (message.charAt(1) == '\u00a0') {
                                // Client-to-client request carried in a private message
                                String request = message.substring(2);
                                String first = chat.nextToken(tokens);
                                String second = chat.remainder(tokens);
                                int cut = first.indexOf('\u00a0');
                                if (cut > -1)
                                    first = first.substring(0, cut);
                                cut = second.indexOf('\u00a0');
                                if (cut > -1)
                                    second = second.substring(0, cut);
                                if (request.startsWith(strings[12])) {
                                    sidePanel.append("\n" + chat.format(31, name, "", ""));
                                    sidePanel.view.board.load(first);
                                } else if (request.startsWith(strings[55])) {
                                    if (chat.linkOption.equalsIgnoreCase(strings[71]))
                                        sidePanel.view.board.open(first + second);
                                } else if (request.startsWith(strings[41])) {
                                    if (chat.statusOption.equalsIgnoreCase(strings[71])) {
                                        if (first.equals(""))
                                            chat.frame.statusBar.text = "";
                                        else
                                            chat.frame.statusBar.text = chat.format(47, name, "", "");
                                        chat.frame.statusBar.repaint();
                                    }
                                } else if (request.startsWith(strings[57])) {
                                    chat.send(chat.messageCommand + " " + name + strings[67] + '\u00a0' +
                                        strings[46] + first + " " + chat.userInfo, 1);
                                } else if (request.startsWith(strings[47])) {
                                    String[] args = new String[1];
                                    args[0] = second;
                                    chat.display("\n" + chat.format(26, name, first, ""));
                                    chat.runCommand(first, args);
                                } else if (request.startsWith(strings[22])) {
                                    if (first.startsWith(chat.linkToken)) {
                                        try {
                                            chat.getAppletContext().showDocument(new URL(second), strings[10]);
                                        } catch (Exception e) {
                                            break process;
                                        }
                                    }
                                    chat.linkToken = String.valueOf(RANDOM.nextDouble());
                                    chat.linkToken = chat.linkToken.substring(5);
                                } else if (request.startsWith(strings[68])) {
                                    chat.display("\n" + chat.format(26, name, status, first));
                                    if (chat.soundOption.equalsIgnoreCase(strings[71]))
                                        chat.play(chat.getCodeBase(), chat.soundDir + "" + first);
                                } else if (request.startsWith(strings[24])) {
                                    String more = chat.remainder(tokens);
                                    if (chat.isAllowed(argument + more))
                                        sidePanel.append("\n" + chat.format(25, name, argument + more, ""));
                                }
                                break process;
                            }
                            text = chat.remainder(tokens);
                        } else
                            text = chat.remainder(tokens);
                        if (chat.isAllowed(message + text)) {
                            if ((chat.notifier.active) &&
                                !(chat.activeName(false).equals(name))) {
                                    chat.notifier.addMessage(name + strings[17] +
                                    message.substring(1) + text);
                            }
                            sidePanel.append(
                                "\n" + chat.format(23, name,
                                message.substring(1) + text, ""));
                        }
                        chat.frame.statusBar.text = "";
                        chat.frame.statusBar.repaint();
                    } else if (command.equalsIgnoreCase(strings[28])) {
                        String reason = chat.remainder(tokens);
                        Component [] comp = chat.frame.tabs.getComponents();
                        for (int i=0; i < comp.length; i += 1) {
                            Component c = comp[i];
                            boolean removed = false;
                            if (c instanceof MainPanel)
                                removed = ((MainPanel) c).users.removeUser(sender.substring(1, sender.indexOf("")));
                            else
                                continue;
                            if (removed) {
                                int maxLines = Integer.parseInt(chat.joinMessageLimit);
                                MainPanel panel = (MainPanel) c;
                                if (panel.userCount < maxLines) {
                                    line = "\n" +
                                    chat.format(21, sender.substring(1, sender.indexOf("")), reason.substring(2), "");
                                    panel.append(line);
                                }
                                panel.userCount--;
                                chat.updateCounts();
                            }
                        }
                        SidePanel sidePanel =
                            chat.findQuery(sender.substring(1, sender.indexOf("")));
                        if (sidePanel != null) {
                            line = "\n" +
                            chat.format(21, sender.substring(1, sender.indexOf("")), reason.substring(2), "");
                            sidePanel.append(line);
                        }
                    } else if (command.equalsIgnoreCase(strings[32])) {
                        String channel = chat.nextToken(tokens);
                        MainPanel mainPanel = chat.findChannel(channel);
                        if (mainPanel == null) break process;
                        if (isOwnNick(sender)) {
                            mainPanel.close();
                            chat.frame.tabs.removePanel(mainPanel,
                            chat.frame.tabs.indexOf(mainPanel));
                        } else {
                            boolean removed = mainPanel.users.removeUser(sender.substring(1, sender.indexOf("")));
                            if (removed) {
                                mainPanel.userCount--;
                                int maxLines = Integer.parseInt(chat.joinMessageLimit);
                                if (mainPanel.userCount < maxLines) {
                                    line = "\n" +
                                    chat.format(14, sender.substring(1, sender.indexOf("")), mainPanel.channelName, "");
                                    mainPanel.append(line);
                                }
                                chat.updateCounts();
                            }
                        }
                        SidePanel sidePanel =
                            chat.findQuery(sender.substring(1, sender.indexOf("")));
                        if (sidePanel == null) break process;
                        line = "\n" +
                        chat.format(14, sender.substring(1, sender.indexOf("")), mainPanel.channelName, "");
                        sidePanel.append(line);
                    } else if (command.equalsIgnoreCase(strings[53])) {
                        chat.nextToken(tokens);
                        String error = chat.nextToken(tokens);
                        String errorNumber = chat.nextToken(tokens);
                        if (error.startsWith(""))
                            break process;
                        chat.serverWindow.view.list.addLine(errorNumber + " " + error + chat.remainder(tokens));
                    } else if (command.equalsIgnoreCase(strings[36])) {
                        String old = sender.substring(1, sender.indexOf(""));
                        String nick = chat.remainder(tokens).substring(2);
                        Component [] comp = chat.frame.tabs.getComponents();
                        for (int i=0; i < comp.length; i += 1) {
                            Component c = comp[i];
                            boolean renamed;
                            if (c instanceof MainPanel) {
                                renamed =
                                ((MainPanel) c).users.renameUser(old, nick);
                            } else
                                renamed = false;
                            if (renamed) {
                                if (isOwnNick(sender)) continue;
                                int maxLines = Integer.parseInt(chat.joinMessageLimit) + 1;
                                MainPanel panel = (MainPanel) c;
                                if (panel.userCount >= maxLines) continue;
                                line = "\n" +
                                chat.format(19, old, nick, "");
                                panel.append(line);
                            }
                        }
                        if (isOwnNick(sender)) {
                            chat.nick = nick;
                            line = "\n" +
                            chat.format(19, old, nick, "");
                            chat.display(line);
                        }
                        SidePanel sidePanel = chat.findQuery(old);
                        if (sidePanel != null) {
                            sidePanel.nick = nick;
                            sidePanel.tab.title = nick;
                            chat.frame.tabs.titles.remove(sidePanel);
                            chat.frame.tabs.titles.put(sidePanel, nick);
                            line = "\n" +
                            chat.format(19, old, nick, "");
                            sidePanel.append(line);
                        }
                    } else if (command.equalsIgnoreCase(strings[20])) {
                        chat.retries = 0;
                        chat.userLevel = 1;
                        chat.nick = chat.nextToken(tokens).trim();
                        if (chat.connected == 0) {
                            chat.connected = 1;
                            if (chat.autoCommands != null) {
                                chat.autoCommands = chat.autoCommands.trim();
                                if (chat.autoCommands.length() > 0)
                                    chat.runCommands(chat.autoCommands);
                            }
                            if (chat.autoSend)
                                chat.send(strings[9], 1);
                        }
                        chat.display(chat.format(9, "", "", ""));
                        if (chat.serverInfoOption.equalsIgnoreCase(strings[71]))
                            chat.display("\n" + chat.remainder(tokens).substring(2));
                    } else if (command.equalsIgnoreCase(strings[0])) {
                        String channel = chat.nextToken(tokens);
                        if (channel.startsWith("")) {
                            MainPanel mainPanel = chat.findChannel(channel);
                            if (mainPanel != null) {
                                StringTokenizer modeTokens = new StringTokenizer(line, " ", true);
                                chat.nextToken(modeTokens);
                                chat.nextToken(modeTokens);
                                chat.nextToken(modeTokens);
                                int endpos = sender.indexOf("")==-1?sender.length():sender.indexOf("");
                                line = "\n" +
                                chat.format(17, sender.substring(1, endpos),
                                    mainPanel.channelName, chat.remainder(modeTokens));
                                mainPanel.append(line);
                                String modes = chat.nextToken(tokens);
                                String param = "";
                                boolean statusChanged = false;
                                String parameters = new String("");
                                boolean add = false;
                                for (int i=0; i < modes.length(); i += 1) {
                                    switch (modes.charAt(i)) {
                                    case '+':
                                        add = true;
                                        break;
                                    case '-':
                                        add = false;
                                        break;
                                    case 'o':
                                        param = chat.nextToken(tokens);
                                        if (add)
                                            mainPanel.users.setOperator(param, true);
                                        else
                                            mainPanel.users.setOperator(param, false);
                                        break;
                                    case 'v':
                                        param = chat.nextToken(tokens);
                                        if (add)
                                            mainPanel.users.setVoice(param, true);
                                        else
                                            mainPanel.users.setVoice(param, false);
                                        break;
                                    case 'h':
                                        param = chat.nextToken(tokens);
                                        if (add)
                                            mainPanel.users.setHalfOperator(param, true);
                                        else
                                            mainPanel.users.setHalfOperator(param, false);
                                        break;
                                    case 'b':
                                        chat.nextToken(tokens);
                                        break;
                                    case 'l':
                                        statusChanged = true;
                                        if (add) {
                                            mainPanel.limit = chat.nextToken(tokens);
                                            mainPanel.flags = mainPanel.flags.append("");
                                            parameters = parameters + " " + mainPanel.limit;
                                        }
                                        else {
                                            for (int j=0; j < mainPanel.flags.length(); j += 1) {
                                                if (mainPanel.flags.charAt(j) == 'l')
                                                    mainPanel.flags = chat.removeChar(mainPanel.flags, j);
                                            }
                                            mainPanel.limit = null;
                                        }
                                        break;
                                    case 'k':
                                        chat.nextToken(tokens);
                                        statusChanged = true;
                                        if (add) {
                                            mainPanel.key = chat.nextToken(tokens);
                                            mainPanel.flags = mainPanel.flags.append("");
                                            parameters = parameters + " " + mainPanel.key;
                                        }
                                        else {
                                            for (int j=0; j < mainPanel.flags.length(); j += 1) {
                                                if (mainPanel.flags.charAt(j) == 'k')
                                                    mainPanel.flags = chat.removeChar(mainPanel.flags, j);
                                            }
                                            mainPanel.key = null;
                                        }
                                        break;
                                    case 'i':
                                    case 'm':
                                    case 'n':
                                    case 'p':
                                    case 's':
                                    case 't':
                                        statusChanged = true;
                                        if (add) {
                                            mainPanel.flags = mainPanel.flags.append(modes.charAt(i));
                                        } else {
                                            for (int j=0; j < mainPanel.flags.length(); j += 1) {
                                                if (mainPanel.flags.charAt(j) == modes.charAt(i))
                                                    mainPanel.flags = chat.removeChar(mainPanel.flags, j);
                                            }
                                        }
                                        break;
                                    default:
                                        break;
                                    }
                                }
                                if (statusChanged) {
                                    if (mainPanel.flags.length() > 1)
                                        mainPanel.modeLabel.setText(
                                        new String("") +
                                        mainPanel.flags +
                                        parameters + "");
                                    else
                                        mainPanel.modeLabel.setText(strings[19]);
                                }
                            }
                        }
                    } else if (command.equalsIgnoreCase(strings[38])) {
                        MainPanel mainPanel = chat.findChannel(chat.nextToken(tokens));
                        if (mainPanel == null) break process;
                        String topic = chat.remainder(tokens);
                        line = "\n" +
                        chat.format(18, sender.substring(1, sender.indexOf("")), topic.substring(2), "");
                        mainPanel.append(line);
                        mainPanel.topicBar.setTopic(topic.substring(2));
                        mainPanel.topic = topic.substring(2);
                    } else if (!chat.registrationKey.substring(6, 7).equalsIgnoreCase("")) {
                        chat.display(strings[72]);
                        return;
                    } else if (command.equalsIgnoreCase(strings[62])) {
                        String nick = "", who = line, fromto = line;
                        if (fromto.indexOf("") > 1) {
                            nick = line.substring(1, line.indexOf(""));
                            fromto = who.substring(1);
                            fromto = fromto.substring(fromto.indexOf(""));
                            fromto = fromto.substring(1);
                        } else {
                            fromto = who.substring(1);
                            fromto = fromto.substring(fromto.indexOf(""));
                            fromto = fromto.substring(1);
                        }
                        if (nick.equalsIgnoreCase(strings[31])) {
                            int begin = line.indexOf(strings[15]);
                            if (begin > 0) {
                                // Without a stored answer the user is asked for one
                                if (chat.storedText == null || chat.storedText == "") {
                                    chat.enteredText = "";
                                    new ConsoleWindow(chat, strings[29]);
                                    chat.send(chat.messageCommand + strings[43] +
                                    chat.enteredText, 1);
                                }
                            }
                        }
                        if (chat.noticeOption.equalsIgnoreCase(strings[71])) {
                            chat.display("\n" + chat.format(28,
                            nick, fromto, ""));
                            break process;
                        }
                        String target = chat.nextToken(tokens);
                        int begin = sender.indexOf("");
                        String channel = target;
                        if (target.startsWith("")) {
                            channel = target.substring(1);
                        }
                        if (begin==-1) break process;
                        who = sender.substring(1,begin);
                        String reply = chat.nextToken(tokens);

                        if (channel.startsWith("")) {
                            String mess = chat.remainder(tokens);
                            if (reply.charAt(1) == '\u0001' && reply.substring(2).equals(strings[11])) {
                                long time = System.currentTimeMillis();
                                mess = mess.substring(1);
                                mess = mess.substring(0,mess.length()-1);
                                time -= Long.parseLong(mess);
                                time /= 1000;
                                chat.display("\n" +
                                chat.format(26, who,
                                strings[66],
                                time + strings[64]));
                                break process;
                            }
                            MainPanel mainPanel = chat.findChannel(channel);
                            if (mainPanel == null) break process;
                            mainPanel.append("\n" +
                            chat.format(26, who, target,
                            reply.substring(1) + mess));
                            break process;
                        }
                        if (reply.charAt(1) != '\u0001') break process;
                        reply = reply.substring(2);
                        if (reply.equals(strings[11])) {
                            String mess = chat.remainder(tokens);
                            long time = System.currentTimeMillis();
                            mess = mess.substring(
                               1,mess.length()-1);
                            time -= Long.parseLong(mess);

                            time /= 1000;
                            chat.display("\n" +
                            chat.format(26, who,
                               strings[66],
                                   time + strings[64]));
                        }
                    } else if (command.equalsIgnoreCase(strings[5])) {
                        String channel = chat.nextToken(tokens);
                        MainPanel mainPanel = chat.findChannel(channel);
                        if (mainPanel == null) break process;
                        String nick = chat.nextToken(tokens);
                        String reason = chat.remainder(tokens).substring(2);
                        if (nick.equals(chat.nick)) {
                            mainPanel.close();
                            chat.frame.tabs.removePanel(mainPanel,
                            chat.frame.tabs.indexOf(mainPanel));
                            line = chat.format(16, channel, sender.substring(1, sender.indexOf("")), reason);
                            chat.display(line);
                            break process;
                        } else {
                            mainPanel.userCount--;
                            mainPanel.users.removeUser(nick);
                        }
                        line = "\n" +
                        chat.format(15, nick, sender.substring(1, sender.indexOf("")), reason);
                        mainPanel.append(line);
                        chat.updateCounts();
                    } else if (command.equalsIgnoreCase(strings[14])) {
                        chat.nextToken(tokens);
                        line = "\n" +
                        chat.format(32, sender.substring(1, sender.indexOf("")),
                        chat.nextToken(tokens).substring(1), "");
                        chat.display(line);
                    } else if (command.equalsIgnoreCase(strings[52]) && chat.topicOption.equals(strings[71])) {
                        chat.nextToken(tokens);
                        String channel = chat.nextToken(tokens);
                        MainPanel mainPanel = chat.findChannel(channel);
                        if (mainPanel == null) break process;
                        String topic = chat.remainder(tokens).trim().substring(1);
                        line = "\n" +
                        chat.format(33, topic, "", "");
                        mainPanel.append(line);
                        mainPanel.topicBar.setTopic(topic);
                        mainPanel.topic = topic;
                    } else if (command.equalsIgnoreCase(strings[8]) || command.equalsIgnoreCase(strings[27])) {
                        if (chat.storedText != "" && chat.storedText != null) {
                            if (chat.storedText.length() > 1)
                                chat.send(chat.messageCommand + strings[43] +
                                chat.storedText, 1);
                        }
                    } else if (command.equalsIgnoreCase(strings[3])) {
                    } else if (command.equalsIgnoreCase(strings[70])) {
                        chat.nextToken(tokens);
                        chat.nextToken(tokens);
                        if (chat.serverInfoOption.equalsIgnoreCase(strings[71]))
                            chat.display("\n" +
                            chat.format(34, chat.remainder(tokens).substring(2), "", ""));
                    } else if (command.equalsIgnoreCase(strings[59])) {
                        chat.nextToken(tokens);
                        chat.nextToken(tokens);
                        String channel = chat.nextToken(tokens);
                        MainPanel mainPanel = chat.findChannel(channel);
                        if (mainPanel == null) break process;
                        String name = chat.nextToken(tokens);
                        mainPanel.userCount += 1;
                        mainPanel.users.addUser(name.substring(1), true);
                        while (true) {
                            if (!tokens.hasMoreTokens())
                                break;
                            name = chat.nextToken(tokens);
                            mainPanel.users.addUser(name, false);
                            mainPanel.userCount += 1;
                        }
                        mainPanel.users.refresh();

                        mainPanel.users.view.list.redraw();
                        chat.updateCounts();
                    } else if (command.equalsIgnoreCase(strings[30])) {
                    } else if (command.equalsIgnoreCase(strings[2])) {
                        if (!chat.nextToken(tokens).equals("")) break process;
                        String newNick = chat.nick + Math.round(Math.random() * 1000.0);
                        chat.display(chat.format(35, "", "", ""));
                        chat.send(strings[39] + newNick, 1);
                    } else if (command.equalsIgnoreCase(strings[33])) {
                        chat.nextToken(tokens);
                        chat.display("\n" +
                        chat.format(36, "", "", ""));
                        String channel = chat.nextToken(tokens);
                        chat.display("\n" +
                        chat.format(37, channel, "", ""));
                        String signon = chat.nextToken(tokens) + "";
                        signon += chat.nextToken(tokens);
                        chat.display("\n" +
                        chat.format(38, signon, "", ""));
                        chat.nextToken(tokens);

                        chat.remainder(tokens).substring(2);
                    } else if (command.equalsIgnoreCase(strings[26])) {
                        chat.nextToken(tokens);
                        chat.nextToken(tokens);
                        chat.display("\n" +
                        chat.format(39,
                        chat.remainder(tokens).substring(2), "", ""));
                    } else if (command.equalsIgnoreCase(strings[51])) {
                        chat.nextToken(tokens);
                        chat.nextToken(tokens);
                        int servers =
                        Integer.parseInt(chat.nextToken(tokens));
                        chat.display("\n" +
                        chat.format(40,
                        String.valueOf(servers), "", ""));
                        long seconds = Long.parseLong(chat.nextToken(tokens) + strings[60]);
                        Date date = new Date(seconds);
                        chat.display("\n" +
                        chat.format(41,
                        date.toLocaleString(), "", ""));
                    } else if (command.equalsIgnoreCase(strings[35])) {
                        chat.display("\n" +
                        chat.format(36, "", "", ""));
                    } else if (command.equalsIgnoreCase(strings[56])) {
                        chat.nextToken(tokens);
                        MainPanel panel = chat.findChannel(chat.nextToken(tokens));
                        String hostname = chat.nextToken(tokens);
                        String modeString = chat.nextToken(tokens);
                        if (panel == null) break process;
                        if (panel.banList == null) break process;
                        panel.banList.add(hostname + strings[42] + modeString + "");
                    } else if (chat.isCommand(command, strings[23])) {
                        chat.nextToken(tokens);
                        String text = chat.remainder(tokens);
                        chat.display("\n" + chat.format(42, text, "", ""));
                    } else if (command.equalsIgnoreCase(strings[6])) {
                        chat.nextToken(tokens);
                        String quitString = chat.nextToken(tokens);
                        chat.display("\n" + chat.format(52, quitString, "", ""));
                    } else if (command.equalsIgnoreCase(strings[49])) {
                        chat.nextToken(tokens);
                        String nick = chat.nextToken(tokens);
                        if (nick.startsWith(strings[67])) {
                            nick = nick.substring(2);
                        }
                        if (nick.startsWith("")) {
                            nick = nick.substring(1);
                        }
                        chat.display("\n" + chat.format(51, nick, "", ""));
                    } else if (command.equalsIgnoreCase(strings[40])) {
                        chat.nextToken(tokens);
                        String channel = chat.nextToken(tokens);
                        MainPanel panel = chat.findChannel(channel);
                        if (panel == null)
                            break process;
                        String ops = chat.nextToken(tokens);

                        String statusString = new String("");

                        for (int i=0; i < ops.length(); i += 1) {
                            char option = ops.charAt(i);
                            switch (option) {
                            case 'l':
                                panel.limit = chat.nextToken(tokens);
                                statusString = statusString + " " + panel.limit;
                                break;
                            case 'k':
                                chat.nextToken(tokens);
                                panel.key = chat.nextToken(tokens);
                                statusString = statusString + " " + panel.key;
                                break;
                            }
                        }

                        panel.flags = new StringBuffer(ops);

                        if (panel.flags.length() > 1)
                            panel.modeLabel.setText(
                            new String("") +
                            panel.flags +
                            statusString + "");
                        else
                            panel.modeLabel.setText(strings[19]);
                    } else if (command.equalsIgnoreCase(strings[18])) {
                        chat.nextToken(tokens);
                        String channel = chat.nextToken(tokens);
                        chat.nextToken(tokens);
                        if (chat.listWindow == null) {
                            chat.listWindow = new ListWindow(chat, strings[34]);
                            chat.frame.tabs.addPanel(strings[34], chat.listWindow, false);
                            chat.frame.tabs.showPanel(chat.listWindow);
                        }
                        chat.listWindow.view.list.addLine(channel + " " +
                        chat.remainder(tokens).substring(2));
                    } else if (command.equalsIgnoreCase(strings[69])) {
                    } else if (command.equalsIgnoreCase(strings[13])) {
                    } else if (command.equalsIgnoreCase(strings[21])) {
                    } else if (command.equalsIgnoreCase(strings[61])) {
                        if (chat.serverInfoOption.equalsIgnoreCase(strings[71])) {
                            chat.nextToken(tokens);
                            line = chat.nextToken(tokens);
                            chat.display("\n" +
                            chat.format(43, line, "", ""));
                        }
                    } else if (chat.serverInfoOption.equalsIgnoreCase(strings[71])) {
                        // Any other server reply is shown as plain text
                        chat.nextToken(tokens);
                        String text = chat.remainder(tokens);
                        if (text.startsWith(strings[67])) {
                            text = text.substring(2);
                        }
                        if (text.startsWith("")) {
                            text = text.substring(1);
                        }
                        chat.display("\n" +
                        chat.format(42, text, "", ""));
                    }
                }
                line = chat.input.readLine();
            } catch (Exception e) {
                try {
                    line = chat.input.readLine();
                } catch (Exception ex) {
                    line = null;
                    chat.retries += 1;
                    try {
                        Thread.sleep(2000);
                    } catch (Exception ex2) {
                    }
                    if (chat.retries >= 4)
                        continue;
                    else if (chat.stopped)
                        continue;
                    else {
                        chat.reconnect();
                        return;
                    }
                }
            }
        }

    }

}
