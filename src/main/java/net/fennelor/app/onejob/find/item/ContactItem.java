package net.fennelor.app.onejob.find.item;

/**
 * A community member: id, nick and the follow relation ("->" I follow, "<-" follows me, "<->"
 * both, "-" or "" none). name is the text the pinyin sort orders by.
 */
public class ContactItem {
    private String id;
    private String nick;
    private String follow;
    private String name;

    public String getId() {
        return id;
    }

    public String getNick() {
        return nick;
    }

    public String getFollow() {
        return follow;
    }

    public void setFollow(String follow) {
        this.follow = follow;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
