/*
 * Bundles one CustomMedia with two positions, parentpos and Childpos, all set together by the
 * constructor and changeable through setters.
 */
package com.bradetro.gallery.hd.photoalbum.model_class;

public class Sectionmedialist {

    /**
     * Holds a single CustomMedia, not a collection.
     */
    CustomMedia list;
    int parentpos;
    /**
     * The constructor assigns this field without this because the capital C keeps it apart from
     * the childpos parameter.
     */
    int Childpos;

    public Sectionmedialist(CustomMedia list, int parentpos, int childpos) {
        this.list = list;
        this.parentpos = parentpos;
        Childpos = childpos;
    }

    public int getChildpos() {
        return Childpos;
    }

    public CustomMedia getList() {
        return list;
    }

    public int getParentpos() {
        return parentpos;
    }

    public void setChildpos(int childpos) {
        Childpos = childpos;
    }

    public void setList(CustomMedia list) {
        this.list = list;
    }

    public void setParentpos(int parentpos) {
        this.parentpos = parentpos;
    }
}
