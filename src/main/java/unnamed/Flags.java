package unnamed;

/*
 * A global switch read by the party bar (PartyPanel): whether the role-4 action is available.
 */
public final class Flags {
    public static boolean enabled;
}
