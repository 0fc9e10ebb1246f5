/*
 * Keeps a scrolling list of chat messages as rows in the inherited entries list. addMessage wraps
 * each message into a head row, its continuation rows and a trailing time row. Head rows are the
 * ones with lineCount above 0, and key or pointer selection searches for one. When the head's
 * action is 1, its item link is copied into selectedEntry, which onPointer uses for the
 * copy/delete popup and for the two send commands. renderOverlay draws only the rows near the
 * scroll position, clearState ticks timers and trims to the newest messages every 500 ticks, and
 * scrollToSelected keeps the highlighted message in view.
 */
package unnamed;

public final class MessageScreen extends Panel {

    /**
     * Buttons reached from the selection: selectAction is focused or activated when a head with an
     * item link is picked, and copyButton and deleteButton fill the popup of command 0.
     */
    Button selectAction;
    Button copyButton;
    Button deleteButton;
    Button sendButton;
    /**
     * Item link of the last selected message, built from the head's itemCode, with the sender as
     * its name and the itemId as its id.
     */
    private Item2 selectedEntry;
    /**
     * Row the last key move stopped on; scrollToSelected adds its lineCount to aim past the
     * message.
     */
    private MessageEntry highlightedRow;
    /**
     * Range of rows drawn by renderOverlay, recomputed on every frame from the scroll position.
     */
    private int firstVisible;
    private int lastVisible;

    public MessageScreen(String title, byte flags) {
        super(title, (byte) 3);
    }

    public final void onPointer(int command, int param) {
        // Command 0 opens a popup titled with the linked name. Commands 1 and 2 always close the
        // top screen but send the linked name and id, with codes 7 and 16, only when a link is
        // held. Command 3 refreshes the layout and toggles the text input dialog.
        switch (command) {
            case 0:
                if (selectedEntry != null) {
                    ObjectList buttons = new ObjectList();
                    buttons.add(copyButton);
                    buttons.add(deleteButton);
                    Game.showPopup(new StringBuffer().append(selectedEntry.name).append(Strings.titleSuffix).toString(), buttons, true);
                }
                break;
            case 2:
                MessageDialog.popScreen();
                if (selectedEntry != null) {
                    Connection.getInstance().send((byte) 16, selectedEntry.name, (short) selectedEntry.id, (byte) 0);
                }
                break;
            case 1:
                MessageDialog.popScreen();
                if (selectedEntry != null) {
                    Connection.getInstance().send((byte) 7, selectedEntry.name, (short) selectedEntry.id, (byte) 0);
                }
                break;
            case 3:
                refreshLayout();
                TextInputDialog.getInstance().toggleVisible();
                break;
            default:
                break;
        }
    }

    public final void open() {
        int row;
        MessageEntry entry;
        // Selects the newest head row by scanning back from the last row; with no head rows the
        // selection stays at the last index, -1 for an empty list. Trimming runs before scrolling,
        // so the scroll target is computed on the shortened list.
        this.selected = this.entries.size() - 1;
        for (row = this.selected; row >= 0; row--) {
            if ((entry = (MessageEntry) this.entries.get(row)).lineCount > 0) {
                this.selected = row;
                break;
            }
        }
        trimEntries();
        scrollToSelected();
        updateTimers();
    }

    public final void renderOverlay(Painter2 graphics) {
        int row = 0;
        
        MessageEntry entry;
        if (this.subPanel != null) {
            this.subPanel.renderOverlay(graphics);
        }
        
        // The bottom-left box shows the check icon with either a countdown from PartyPanel.statsA
        // or lockText once remaining reaches 0; the branches only place these pieces, stacked when
        // activeMessagePopup is set and side by side otherwise.
        HudRenderer.drawFramedBox(
                graphics,
                this.left, this.top + this.height - TextField.textHeight(),
                60 - this.margin, TextField.textHeight() + 1, (byte) 0, 1);

        if (Game.activeMessagePopup) {
            graphics.drawImage(HudRenderer.iconCheck,
                    this.left + 30 - this.margin / 2, this.top + this.height - TextField.textHeight() + 2 + 7, 3);
            if (PartyPanel.statsA.remaining <= 0) {
                Font.small.drawString(graphics, Strings.lockText,
                        this.left + 30 - this.margin / 2, this.top + this.height - TextField.textHeight() + 17, 2);
            } else {
                PartyPanel.statsA.draw(graphics, Font.small,
                        this.left + 18 - this.margin / 2, this.top + this.height - TextField.textHeight() + 17,0);
            }
        } else {
            if (PartyPanel.statsA.remaining <= 0) {
                graphics.drawImage(HudRenderer.iconCheck,
                        this.left + 10 - this.margin / 2, this.top + this.height - TextField.textHeight() + 2 + 10, 3);
                Font.small.drawString(graphics, Strings.lockText,
                        this.left + 37 - this.margin / 2, this.top + this.height - TextField.textHeight() + 17 - 12, 2);
            } else {
                graphics.drawImage(HudRenderer.iconCheck,
                        this.left + 16 - this.margin / 2, this.top + this.height - TextField.textHeight() + 2 + 10, 3);
                PartyPanel.statsA.draw(graphics, Font.small,
                        39 + this.left - this.margin / 2, (this.top + this.height) - TextField.textHeight() + 17 - 11, 0);
            }
        }

        // The clip covers the list, leaving out the sub panel's height when one is open and
        // otherwise reaching past it by the margin; the translate shifts the rows by the scroll
        // offset, so each row is drawn at its unscrolled y of top + row * lineHeight.
        graphics.setClip(this.left - this.margin, this.top - 2, this.width + (this.margin << 1), this.height - (this.subPanel != null ? this.subPanel.height : -this.margin) + 2);
        graphics.translate(0, -this.scroller.targetPosition);

        // Drawing starts four rows above the first visible one, so a message whose head has just
        // scrolled off still draws the section box that spans its lineCount rows; a scroll of 150
        // with lineHeight 15 starts at row 6.
        this.firstVisible = (this.scroller.targetPosition / Game.lineHeight) - 4;
        if (this.firstVisible < 0) {
            this.firstVisible = 0;
        }
        this.lastVisible = this.firstVisible + this.visibleRows;
        
        for (row = this.firstVisible; row <= this.lastVisible; row++) {
            if (row < this.entries.size()) {
                if (row < 0) {
                    continue;
                }
                // A head row draws the box for the whole message, highlighted when it is the
                // selection, then its text; kind 2, the one-line sender-and-text channel, uses a
                // plain font, and other kinds use the styled pair.
                if ((entry = (MessageEntry) this.entries.get(row)).lineCount > 0) {
                    drawSection(
                            graphics, entry.kind, entry.tone,
                            this.margin, Game.lineHeight * entry.lineCount - 2, this.top + row * Game.lineHeight, row == this.selected);
                    
                    if (entry.kind == 2) {
                        HudRenderer.fontForIndex(entry.fontIndex).drawString(graphics, entry.text,
                                this.left + this.margin + 2, this.top + row * Game.lineHeight, 0);
                    } else {
                        HudRenderer.drawStyledTextPair(
                                graphics, entry.text,
                                this.left + this.margin + 2, this.top + row * Game.lineHeight + 1, 0, entry.fontIndex, (byte) 7);
                    }
                    
                    // Messages with an action get a small tag in their last row, which is the time
                    // row, when canShowTags allows it.
                    if (entry.action > -1 && this.canShowTags()) {
                        HudRenderer.drawFramedBox(graphics,
                                this.left + this.margin + 2, (this.top + row * Game.lineHeight) + (entry.lineCount - 1) * Game.lineHeight - 2, 30, Game.lineHeight - 5, (byte) 3, 1);
                        Font.small.drawString(graphics, Strings.maxLabel,
                                this.left + this.margin + 2 + 15, (this.top + row * Game.lineHeight) + (entry.lineCount - 1) * Game.lineHeight - 2, 2);
                    }
                    
                } else if (entry.time > -1) {
                    // Time rows, which have no lineCount but do have a time, print their time text
                    // right-aligned.
                    Font.body.drawString(graphics, entry.timeText,
                            this.left - this.margin + this.width, this.top + row * Game.lineHeight - 2, 1);
                    
                } else {
                    // Continuation rows print their wrapped text.
                    HudRenderer.fontForIndex(entry.fontIndex).drawString(graphics, entry.text,
                            this.left + this.margin + 2, this.top + row * Game.lineHeight, 0);
                }
                
                // Head rows of channels other than 2 carry the time text as a right-aligned label.
                if (entry.label.length() > 0) {
                    Font.small.drawString(graphics, entry.label,
                            this.left + this.width - this.margin, this.top + row * Game.lineHeight + 1, 1);
                }
            }
        }

        super.renderOverlay(graphics);
    }

    public final void clearState() {
        this.scroller.applyMomentum();
        if (this.subPanel != null) {
            this.subPanel.clearState();
        }
        // Every 500 ticks the timers are refreshed, and old messages are trimmed only when the
        // scroll target equals its maximum.
        if (Game.tick % 500 == 0) {
            updateTimers();
            if (this.scroller.targetPosition == this.scroller.maxPosition) {
                trimEntries();
            }
        }
    }

    private void updateTimers() {
        int i = 0;
        MessageEntry entry;
        for (i = 0; i < this.entries.size(); i++) {
            // Only rows with a positive time are ticked.
            if ((entry = (MessageEntry) this.entries.get(i)).time > 0) {
                entry.tick();
            }
        }
    }

    public final void activateSideButton() {
        int row = this.selected;

        // Keys 2 and 8 move one row up or down within bounds; the search then continues in that
        // direction until it meets a head row. If none is found, the selection is unchanged but
        // highlightedRow still takes the last row examined.
        if (Game.keys[2]) {
            Game.consumeKey(2);
            if (row > 0) {
                row--;
            }

        } else if (Game.keys[8]) {
            Game.consumeKey(8);
            if (row < this.entries.size() - 1) {
                row++;
            }
        }

        if (row != this.selected) {
        	
        	int i = 0;
            MessageEntry entry = null;
            
            if (row < this.selected) {
                i = row;
                while (i >= 0) {
                    if ((entry = (MessageEntry) this.entries.get(i)).lineCount <= 0) {
                        i--;
                    } else {
                        this.selected = i;
                        break;
                    }
                }
            } else {
                i = row;
                while (i < this.entries.size()) {
                    if ((entry = (MessageEntry) this.entries.get(i)).lineCount <= 0) {
                        i++;
                    } else {
                        this.selected = i;
                        break;
                    }
                }
            }

            this.highlightedRow = entry;
            // focusedControl is cleared on each move and set to selectAction only when the new
            // head has action 1; a head with another non-negative action leaves it cleared, and
            // selectedEntry keeps its previous link in both cases.
            this.focusedControl = null;
            if (this.canShowTags()) {
                // walk back to the selected message's head and pick up its item link, if any
                if (this.selected >= 0 && this.selected < this.entries.size()) {
                    for (int index = this.selected; index >= 0; index--) {
                        MessageEntry head;
                        if ((head = (MessageEntry) this.entries.get(index)).lineCount > 0) {
                            if (head.action < 0) {
                                break;
                            }
                            if (head.action == 1) {
                                this.selectedEntry = new Item2(head.itemCode);
                                this.selectedEntry.name = head.sender;
                                this.selectedEntry.id = head.itemId;
                                this.focusedControl = this.selectAction;
                            }
                            break;
                        }
                    }
                }
            }
            scrollToSelected();
        }

        super.activateSideButton();
    }

    private void scrollToSelected() {
        // Aims the scroll so the row after the highlighted message lies a quarter of the panel
        // height below the top: a selection of 10, lineCount 3, lineHeight 15 and height 200 give
        // 13 * 15 - 50 = 145.
        int row = this.selected;
        if (this.highlightedRow != null) {
            row += this.highlightedRow.lineCount;
        }

        int offset = row * Game.lineHeight - this.height / 4;


        this.scroller.setPosition(offset);
    }

    public final void updateControls() {
        this.scroller.updateDragX();
        if (this.subPanel != null) {
            this.subPanel.updateControls();
        }
        if (!Game.clicked || this.entries.size() <= 0 || !Game.isPointerIn(this.left, this.top, this.width, this.height)) {
            return;
        }
        // A click inside the panel is consumed and mapped to a row by adding the scroll offset to
        // the pointer's y: a pointer 60 pixels below the top, with a scroll of 90 and lineHeight
        // 15, gives row 10.
        Game.clicked = false;
        int index = ((Game.pointerY - this.top) + this.scroller.targetPosition) / Game.lineHeight;
        if (index >= 0 && index < this.entries.size()) {
            this.selected = index;
            if (this.selected >= 0 && this.selected < this.entries.size()) {
                // select the head line of the clicked message
                for (int i = this.selected; i >= 0; i--) {
                    MessageEntry entry;
                    if ((entry = (MessageEntry) this.entries.get(i)).lineCount > 0) {
                        this.selected = i;
                        if (entry.action >= 0 && entry.action == 1 && this.canShowTags()
                                && (Config.mode == 0
                                || Config.mode == 1
                                || Config.mode == 2)) {
                            this.selectedEntry = new Item2(entry.itemCode);
                            this.selectedEntry.name = entry.sender;
                            this.selectedEntry.id = entry.itemId;
                            this.selectAction.activate();
                            return;
                        }
                        return;
                    }
                }
            }
        }
    }

    public final void addMessage(short itemId, String text, String sender, String timeText, byte channel, byte action, short itemCode, long time) {
        // Empty text adds nothing. Channel 2 puts the sender and the text on one line; other
        // channels put the sender on its own line and give the head timeText as its label and a
        // tone of 1 for channel 1 or 2 for channel 0.
        if (text.length() > 0) {
            MessageEntry entry = null;
            String messageText = channel != 2 ? new StringBuffer(String.valueOf(sender)).append("\n").append(text).toString()
                    : new StringBuffer(String.valueOf(sender)).append(" ").append(text).toString();

            String[] lines = Font.wrapper.wrap(messageText, this.width - 12);
            MessageEntry[] wrapped = Panel.createEntries(lines, (byte) 0);
            if (wrapped != null) {

                for (int i = 0; i < wrapped.length; i++) {
                    if (i == 0) {
                        if (channel != 2) {
                            wrapped[0].label = timeText;
                            if (channel == 1) {
                                wrapped[0].tone = (byte) 1;
                            } else if (channel == 0) {
                                wrapped[0].tone = (byte) 2;
                            }
                        }
                        // The head's lineCount counts the wrapped lines plus the time row added
                        // below, so a two-line message gives a head with lineCount 3, then one
                        // continuation row and one time row. Every row carries the message's
                        // itemId.
                        wrapped[0].lineCount = (byte) (wrapped.length + 1);
                        wrapped[0].kind = channel;
                        wrapped[0].action = action;
                        wrapped[0].sender = sender;
                        wrapped[0].itemCode = itemCode;
                        // When the head line reads exactly the local player's display name, it is
                        // replaced by Strings.emptyText in font 4.
                        if (wrapped[0].text.compareTo(GameScreen.localPlayer.displayName) == 0) {
                            wrapped[0].text = Strings.emptyText;
                            wrapped[0].fontIndex = (byte) 4;
                        }
                    }
                    wrapped[i].itemId = itemId;
                    this.entries.add(wrapped[i]);
                }

                // The time row has empty text and is ticked once right away, rather than waiting
                // for the 500-tick refresh in clearState.
                entry = new MessageEntry("", (byte) 0);
                entry.time = time;
                entry.tick();
                entry.itemId = itemId;
                this.entries.add(entry);
            }

            recalcLayout();

            // With a pending scroll, the view advances by the number of wrapped lines.
            if (this.pendingScroll > 0) {
                scrollBy(lines.length, (byte) 1);
            }
        }
    }

    private void trimEntries() {
        int i = 0;
        MessageEntry entry;
        int messageCount = 0;

        // Walks from the end toward the start counting head rows. Once more than 30 have been
        // counted, every earlier row is removed, so the newest 31 messages remain with their
        // continuation and time rows.
        for (i = this.entries.size(); i >= 0; i--) {
            if ((entry = (MessageEntry) this.entries.get(i)) == null || messageCount > 30) {
                this.entries.removeAt(i);
            } else if (entry.lineCount > 0) {
                messageCount++;
            }
        }

        // Layout and scroll are redone only when more than 30 heads were counted, which is the
        // only case in which rows other than null ones can have been removed.
        if (messageCount > 30) {
            recalcLayout();
            if (this.pendingScroll > 0) {
                scrollBy(0, (byte) 0);
            }
            scrollToSelected();
        }
    }
}
