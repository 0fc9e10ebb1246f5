package unnamed;

/*
 * A clan (guild) record: name, leader, emblem, level and experience, members, funds and the clan
 * skills. The social screen also uses one as the holder of its player list and own player list.
 */
public final class Host {
    public int id;
    public int guildId;
    public String name = "";
    public String title = "";
    public String leaderName = "";
    public String text = "";
    public short emblemId = -1;
    public int rank;
    public int style = -1;
    public int hp;
    public int mp;
    public int maxMp;
    public int level;
    public int exp;
    public int expMax;
    public int memberCount;
    public int memberLimit;
    public int funds;
    public int points;
    public int activity;
    public int reputation;
    public int ranking;
    public int skillPoints;
    public int[] skillLevels = new int[0];
    public int skillLevelMax = 1;
    public int levelUpState;
    public long petValueA;
    public long petValueB;
    public ObjectList items = new ObjectList("Clan.members");
    public ObjectList playerList = new ObjectList();
    public ObjectList player = new ObjectList();
}
