// Stand-in for com.zaaach.toprightmenu.MenuItem of the drop-down menu widget (not served here).
package com.zaaach.toprightmenu;

public class MenuItem {
    final int icon;
    final String text;

    public MenuItem(int icon, String text) {
        this.icon = icon;
        this.text = text;
    }
}
