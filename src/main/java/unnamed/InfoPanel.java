package unnamed;

/*
 * Tab 3 of the social screen (TabPanel): a page showing the record put in dataSource.
 */
public final class InfoPanel extends Panel {
    public InfoPanel(String name, byte kind) {
        super(name, kind);
    }
}
