/*
 * One option row for OptionAdapter: its title plus flags for section style, bold highlight,
 * whether a check mark shows and whether it is ticked. isChecked counts only when hasCheck is set.
 */
package com.tormerel.adapters.rows;

public class OptionItem {
    public String title;
    public boolean isSection;
    public boolean isHighlight;
    public boolean hasCheck;
    public boolean isChecked;

    public OptionItem(String title, boolean isSection, boolean isHighlight, boolean hasCheck, boolean isChecked) {
        this.title = title;
        this.isSection = isSection;
        this.isHighlight = isHighlight;
        this.hasCheck = hasCheck;
        this.isChecked = isChecked;
    }
}
