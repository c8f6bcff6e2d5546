package com.obbezo.bean;

/**
 * One event of a game's event tab (0203 type 2): its title, the page it links to and its time.
 */
public class ActiveInfo {
    public String title;
    public String link;
    public String time;

    public String getLink() {
        return link;
    }
}
