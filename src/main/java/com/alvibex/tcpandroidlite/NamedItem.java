/*
 * Holds a name plus a selection flag and orders items by name; toString returns just the name.
 */
package com.alvibex.tcpandroidlite;

public class NamedItem implements Comparable {
    private String name;
    private boolean selected;

    public NamedItem(String name) {
        this.name = name;
    }

    /**
     * The no-argument form starts with an empty name, so compareTo on such an item does not meet a
     * null name.
     */
    public NamedItem() {
        name = "";
        selected = false;
    }

    @Override
    public String toString() {
        return name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int compareTo(Object another) {
        // Reduces String.compareTo's result to -1, 0 or 1; passing anything other than a NamedItem
        // throws ClassCastException.
        NamedItem temp = (NamedItem) another;
        return name.compareTo(temp.getName()) == 0 ? 0
                : (name.compareTo(temp.getName()) < 0 ? -1 : 1);
    }
}
