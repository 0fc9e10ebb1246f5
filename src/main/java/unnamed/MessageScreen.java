package unnamed;

public final class MessageScreen extends Panel {

    Button selectAction;
    Button copyButton;
    Button deleteButton;
    Button sendButton;
    private Item2 selectedEntry;
    private MessageEntry highlightedRow;
    private int firstVisible;
    private int lastVisible;

    public MessageScreen(String title, byte flags) {
        super(title, (byte) 3);
    }

    public final void onCommand(int command, int param) {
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
                Game.closeOverlay();
                if (selectedEntry != null) {
                    Connection.get().send((byte) 16, selectedEntry.name, (short) selectedEntry.itemId, (byte) 0);
                }
                break;
            case 1:
                Game.closeOverlay();
                if (selectedEntry != null) {
                    Connection.get().send((byte) 7, selectedEntry.name, (short) selectedEntry.itemId, (byte) 0);
                }
                break;
            case 3:
                refreshLayout();
                break;
            default:
                break;
        }
    }

    public final void onOpen() {
        int row;
        MessageEntry entry;
        this.selectedIndex = this.entries.size() - 1;
        for (row = this.selectedIndex; row >= 0; row--) {
            if ((entry = (MessageEntry) this.entries.get(row)).lineCount > 0) {
                this.selectedIndex = row;
                break;
            }
        }
        trimEntries();
        scrollToSelected();
        updateTimers();
    }

    public final void render(Painter2 graphics) {
        int row = 0;
        
        MessageEntry entry;
        if (this.scrollBar != null) {
            this.scrollBar.draw(graphics);
        }
        
        HudRenderer.drawFramedBox(
                graphics,
                this.panelX, this.panelY + this.panelHeight - TextField.lineHeight(),
                60 - this.iconSize, TextField.lineHeight() + 1, (byte) 0, 1);

        if (Game.activeMessagePopup) {
            graphics.drawImage(HudRenderer.iconCheck,
                    this.panelX + 30 - this.iconSize / 2, this.panelY + this.panelHeight - TextField.lineHeight() + 2 + 7, 3);
            if (PartyPanel.timerPrimary.value <= 0) {
                Font.small.drawText(graphics, Strings.lockText,
                        this.panelX + 30 - this.iconSize / 2, this.panelY + this.panelHeight - TextField.lineHeight() + 17, 2);
            } else {
                PartyPanel.timerPrimary.draw(graphics, Font.small,
                        this.panelX + 18 - this.iconSize / 2, this.panelY + this.panelHeight - TextField.lineHeight() + 17,0);
            }
        } else {
            if (PartyPanel.timerPrimary.value <= 0) {
                graphics.drawImage(HudRenderer.iconCheck,
                        this.panelX + 10 - this.iconSize / 2, this.panelY + this.panelHeight - TextField.lineHeight() + 2 + 10, 3);
                Font.small.drawText(graphics, Strings.lockText,
                        this.panelX + 37 - this.iconSize / 2, this.panelY + this.panelHeight - TextField.lineHeight() + 17 - 12, 2);
            } else {
                graphics.drawImage(HudRenderer.iconCheck,
                        this.panelX + 16 - this.iconSize / 2, this.panelY + this.panelHeight - TextField.lineHeight() + 2 + 10, 3);
                PartyPanel.timerPrimary.draw(graphics, Font.small,
                        39 + this.panelX - this.iconSize / 2, (this.panelY + this.panelHeight) - TextField.lineHeight() + 17 - 11, 0);
            }
        }

        graphics.setClip(this.panelX - this.iconSize, this.panelY - 2, this.panelWidth + (this.iconSize << 1), this.panelHeight - (this.scrollBar != null ? this.scrollBar.height : -this.iconSize) + 2);
        graphics.translate(0, -this.scroller.offset);

        this.firstVisible = (this.scroller.offset / Game.lineHeight) - 4;
        if (this.firstVisible < 0) {
            this.firstVisible = 0;
        }
        this.lastVisible = this.firstVisible + this.visibleRows;
        
        for (row = this.firstVisible; row <= this.lastVisible; row++) {
            if (row < this.entries.size()) {
                if (row < 0) {
                    continue;
                }
                if ((entry = (MessageEntry) this.entries.get(row)).lineCount > 0) {
                    drawRow(
                            graphics, entry.kind, entry.tone,
                            this.iconSize, Game.lineHeight * entry.lineCount - 2, this.panelY + row * Game.lineHeight, row == this.selectedIndex);
                    
                    if (entry.kind == 2) {
                        HudRenderer.fontForIndex(entry.fontIndex).drawText(graphics, entry.text,
                                this.panelX + this.iconSize + 2, this.panelY + row * Game.lineHeight, 0);
                    } else {
                        HudRenderer.drawStyledTextPair(
                                graphics, entry.text,
                                this.panelX + this.iconSize + 2, this.panelY + row * Game.lineHeight + 1, 0, entry.fontIndex, 7);
                    }
                    
                    if (entry.action > -1 && this.host.canShowTags()) {
                        HudRenderer.drawFramedBox(graphics,
                                this.panelX + this.iconSize + 2, (this.panelY + row * Game.lineHeight) + (entry.lineCount - 1) * Game.lineHeight - 2, 30, Game.lineHeight - 5, (byte) 3, 1);
                        Font.small.drawText(graphics, Strings.maxLabel,
                                this.panelX + this.iconSize + 2 + 15, (this.panelY + row * Game.lineHeight) + (entry.lineCount - 1) * Game.lineHeight - 2, 2);
                    }
                    
                } else if (entry.time > -1) {
                    Font.body.drawText(graphics, entry.timeText,
                            this.panelX - this.iconSize + this.panelWidth, this.panelY + row * Game.lineHeight - 2, 1);
                    
                } else {
                    HudRenderer.fontForIndex(entry.fontIndex).drawText(graphics, entry.text,
                            this.panelX + this.iconSize + 2, this.panelY + row * Game.lineHeight, 0);
                }
                
                if (entry.label.length() > 0) {
                    Font.small.drawText(graphics, entry.label,
                            this.panelX + this.panelWidth - this.iconSize, this.panelY + row * Game.lineHeight + 1, 1);
                }
            }
        }

        super.render(graphics);
    }

    public final void update() {
        this.scroller.tick();
        if (this.scrollBar != null) {
            this.scrollBar.update();
        }
        if (Game.frameCount % 500 == 0) {
            updateTimers();
            if (this.scroller.offset == this.scroller.maxOffset) {
                trimEntries();
            }
        }
    }

    private void updateTimers() {
        int i = 0;
        MessageEntry entry;
        for (i = 0; i < this.entries.size(); i++) {
            if ((entry = (MessageEntry) this.entries.get(i)).time > 0) {
                entry.tick();
            }
        }
    }

    public final void handleInput() {
        int row = this.selectedIndex;

        if (Game.keyDown[2]) {
            Game.consumeKey(2);
            if (row > 0) {
                row--;
            }

        } else if (Game.keyDown[8]) {
            Game.consumeKey(8);
            if (row < this.entries.size() - 1) {
                row++;
            }
        }

        if (row != this.selectedIndex) {
        	
        	int i = 0;
            MessageEntry entry = null;
            
            if (row < this.selectedIndex) {
                i = row;
                while (i >= 0) {
                    if ((entry = (MessageEntry) this.entries.get(i)).lineCount <= 0) {
                        i--;
                    } else {
                        this.selectedIndex = i;
                        break;
                    }
                }
            } else {
                i = row;
                while (i < this.entries.size()) {
                    if ((entry = (MessageEntry) this.entries.get(i)).lineCount <= 0) {
                        i++;
                    } else {
                        this.selectedIndex = i;
                        break;
                    }
                }
            }

            this.highlightedRow = entry;
            this.focusedControl = null;
            if (this.host.canShowTags()) {
                // walk back over message heads and pick up the item link, if any
                if (this.selectedIndex >= 0 && this.selectedIndex < this.entries.size()) {
                    for (int index = this.selectedIndex; index >= 0; index--) {
                        MessageEntry head;
                        if ((head = (MessageEntry) this.entries.get(index)).lineCount > 0) {
                            if (head.action < 0) {
                                break;
                            }
                            if (head.action == 1) {
                                this.selectedEntry = new Item2(head.itemCode);
                                this.selectedEntry.name = head.sender;
                                this.selectedEntry.itemId = head.itemId;
                                this.focusedControl = this.selectAction;
                            }
                        }
                    }
                }
            }
            scrollToSelected();
        }

        super.handleInput();
    }

    private void scrollToSelected() {
        int row = this.selectedIndex;
        if (this.highlightedRow != null) {
            row += this.highlightedRow.lineCount;
        }

        int offset = row * Game.lineHeight - this.panelHeight / 4;


        this.scroller.setOffset(offset);
    }

    public final void handleClick() {
        this.scroller.stop();
        if (this.scrollBar != null) {
            this.scrollBar.handleClick();
        }
        if (!Game.clicked || this.entries.size() <= 0 || !Game.isPointerIn(this.panelX, this.panelY, this.panelWidth, this.panelHeight)) {
            return;
        }
        Game.clicked = false;
        int index = ((Game.pointerY - this.panelY) + this.scroller.offset) / Game.lineHeight;
        if (index >= 0 && index < this.entries.size()) {
            this.selectedIndex = index;
            if (this.selectedIndex >= 0 && this.selectedIndex < this.entries.size()) {
                // select the head line of the clicked message
                for (int i = this.selectedIndex; i >= 0; i--) {
                    MessageEntry entry;
                    if ((entry = (MessageEntry) this.entries.get(i)).lineCount > 0) {
                        this.selectedIndex = i;
                        if (entry.action >= 0 && entry.action == 1 && this.host.canShowTags()
                                && (Config.mode == 0
                                || Config.mode == 1
                                || Config.mode == 2)) {
                            this.selectedEntry = new Item2(entry.itemCode);
                            this.selectedEntry.name = entry.sender;
                            this.selectedEntry.itemId = entry.itemId;
                            this.selectAction.activate();
                            return;
                        }
                        return;
                    }
                }
            }
        }
    }

    public final void addMessage(short itemId, String name, String desc, String timeText, byte channel, byte action, short itemCode, long time) {
        if (name.length() > 0) {
            MessageEntry entry = null;
            String messageText = channel != 2 ? new StringBuffer(String.valueOf(desc)).append("\n").append(name).toString()
                    : new StringBuffer(String.valueOf(desc)).append(" ").append(name).toString();

            String[] lines = Font.wrapper.wrapText(messageText, Game.messagePanel.width - 12);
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
                        wrapped[0].lineCount = (byte) (wrapped.length + 1);
                        wrapped[0].kind = channel;
                        wrapped[0].action = action;
                        wrapped[0].sender = desc;
                        wrapped[0].itemCode = itemCode;
                        if (wrapped[0].text.compareTo(GameScreen.localPlayer.name) == 0) {
                            wrapped[0].text = Strings.emptyText;
                            wrapped[0].fontIndex = (byte) 4;
                        }
                    }
                    wrapped[i].itemId = itemId;
                    this.entries.add(wrapped[i]);
                }

                entry = new MessageEntry("", (byte) 0);
                entry.time = time;
                entry.tick();
                entry.itemId = itemId;
                this.entries.add(entry);
            }

            recalcLayout();

            if (this.pendingScroll > 0) {
                scrollBy(lines.length, (byte) 1);
            }
        }
    }

    private void trimEntries() {
        int i = 0;
        MessageEntry entry;
        int lines = 0;

        for (i = this.entries.size(); i >= 0; i--) {
            if ((entry = (MessageEntry) this.entries.get(i)) == null || lines > 30) {
                this.entries.removeAt(i);
            } else if (entry.lineCount > 0) {
                lines++;
            }
        }

        if (lines > 30) {
            recalcLayout();
            if (this.pendingScroll > 0) {
                scrollBy(0, (byte) 0);
            }
            scrollToSelected();
        }
    }
}
