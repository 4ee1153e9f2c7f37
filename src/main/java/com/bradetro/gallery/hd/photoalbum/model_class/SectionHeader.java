/*
 * Pairs a header text with the list of media shown under it; the constructor stores the list
 * reference and the getter returns that same reference.
 */
package com.bradetro.gallery.hd.photoalbum.model_class;

import java.util.List;

public class SectionHeader {

    /**
     * No setter exists for the list, but any caller holding the reference can still change its
     * contents.
     */
    List<CustomMedia> childlist;
    String sectiontext;

    public SectionHeader(List<CustomMedia> childlist, String sectiontext) {
        this.childlist = childlist;
        this.sectiontext = sectiontext;
    }

    public List<CustomMedia> getChildItems() {
        return childlist;
    }

    public String getSectiontext() {
        return sectiontext;
    }

    public void setSectiontext(String sectiontext) {
        this.sectiontext = sectiontext;
    }
}
