/*
 * Holds four lists, updatePullList, pull, noImage and remove, each behind a plain getter and
 * setter; any of them stays null until it is set.
 */
package com.renvenia.taltato.a52education.bean;

import java.util.List;

public class FaceDataInfo {

    /**
     * pull : ["好友1","好友2","好友3","好友4"]
     * noImage : []
     * remove : []
     */

    private List<UpdataFaceBean> updatePullList;
    private List<String> pull;
    private List<String> noImage;
    private List<RemoveBean> remove;

    /**
     * Each UpdataFaceBean entry carries an id and an int updatefaceflag.
     */
    public List<UpdataFaceBean> getUpdatePullList() {
        return updatePullList;
    }

    public void setUpdatePullList(List<UpdataFaceBean> updatePullList) {
        this.updatePullList = updatePullList;
    }

    public List<String> getPull() {
        return pull;
    }

    public void setPull(List<String> pull) {
        this.pull = pull;
    }

    public List<String> getNoImage() {
        return noImage;
    }

    public void setNoImage(List<String> noImage) {
        this.noImage = noImage;
    }

    public List<RemoveBean> getRemove() {
        return remove;
    }

    public void setRemove(List<RemoveBean> remove) {
        this.remove = remove;
    }

    @Override
    public String toString() {
        // updatePullList is left out of this text, so only pull, noImage and remove show up when
        // the object is printed.
        return "FaceDataInfo{" +
                "pull=" + pull +
                ", noImage=" + noImage +
                ", remove=" + remove +
                '}';
    }
}
