/*
 * A link entry holds a label, category, description and a sort value kept as text; entries order
 * by that value read as an integer.
 */
package com.honeywell.aero.godirectnetwork.fleetscreen.data;

public class LinkEntry implements Comparable {
    private String label;
    private String category;
    private String description;
    private String sortValue;

    public LinkEntry() {
    }

    private int parseSortValue() {
        try {
            String value = getSortValue();
            // A missing or non-numeric sort value becomes -1, e.g. " 7 " trims to 7 while "x"
            // gives -1.
            if (value == null) {
                return -1;
            }
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            System.out.println("NumberFormatException: " + e.getMessage());
            return -1;
        }
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSortValue() {
        return sortValue;
    }

    public void setSortValue(String sortValue) {
        this.sortValue = sortValue;
    }

    public String getCategory() {
        return category;
    }

    public void setNote(String s) {
    }

    @Override
    public int compareTo(Object obj) {
        LinkEntry cp = (LinkEntry) obj;
        int sortA = cp.parseSortValue();
        int sortB = parseSortValue();

        // Subtracts this entry's value from the other's, so higher values sort first: 5 against 2
        // gives 2 - 5 = -3, placing 5 before 2, and -1 entries come after all non-negative ones.
        return sortA - sortB;
    }

    public void setDetail(String s) {

    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
