/*
 * Models a BaseBean response for a list of posts: getData() holds one PosterParams plus a list of
 * PostItemBean entries. Each entry carries an outline instead of the full content. Each entry also
 * has the same author, time and counter fields as PosterDetailItem's bean, with the counters kept
 * as ints. PosterParams stores picDir alongside start, size and results, which default to 0 when
 * unset.
 */
package net.fennelor.app.onejob.find.item;

import java.util.List;

import net.fennelor.app.onejob.bean.BaseBean;

public class PosterItem extends BaseBean {

    public PosterItemData data;

    public PosterItemData getData() {
        return data;
    }

    public void setData(PosterItemData data) {
        this.data = data;
    }


    public class PosterItemData {
        public PosterParams params;
        /**
         * An unset list reads as null, so callers check getItems() before looping over it.
         */
        public List<PostItemBean> items;

        public PosterParams getParams() {
            return params;
        }

        public void setParams(PosterParams params) {
            this.params = params;
        }

        public List<PostItemBean> getItems() {
            return items;
        }

        public void setItems(List<PostItemBean> items) {
            this.items = items;
        }
    }

    /**
     * Nothing ties start, size and results together; each value is stored exactly as set, with no
     * range check.
     */
    public class PosterParams {
        String picDir;
        int results;
        int size;
        int start;

        public String getPicDir() {
            return picDir;
        }

        public void setPicDir(String picDir) {
            this.picDir = picDir;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public int getResults() {
            return results;
        }

        public void setResults(int results) {
            this.results = results;
        }
    }

    /**
     * Unlike the detail bean, this has no fllow or content field, and setIsHavedZan is the only
     * setter for isHavedZan.
     */
    public class PostItemBean {
        /**
         * haveMore is kept as text, so callers compare strings rather than test a boolean.
         */
        String haveMore;
        String id;
        /**
         * isStarred is an int, and an unset value reads 0.
         */
        int isStarred;
        String outline;
        int pics;
        int replays;
        int thumbs;
        String time;
        String userId;
        String userNick;
        /**
         * isHavedZan is not derived from any other field; it starts false and changes only through
         * setIsHavedZan or a direct write.
         */
        boolean isHavedZan = false;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getReplays() {
            return replays;
        }

        public void setReplays(int replays) {
            this.replays = replays;
        }

        public int getPics() {
            return pics;
        }

        public void setPics(int pics) {
            this.pics = pics;
        }

        public String getHaveMore() {
            return haveMore;
        }

        public void setHaveMore(String haveMore) {
            this.haveMore = haveMore;
        }

        public String getOutline() {
            return outline;
        }

        public void setOutline(String outline) {
            this.outline = outline;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getUserNick() {
            return userNick;
        }

        public void setUserNick(String userNick) {
            this.userNick = userNick;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public int getThumbs() {
            return thumbs;
        }

        public void setThumbs(int thumbs) {
            this.thumbs = thumbs;
        }

        public int getIsStarred() {
            return isStarred;
        }

        public void setIsStarred(int isStarred) {
            this.isStarred = isStarred;
        }

        public boolean isHavedZan() {
            return isHavedZan;
        }

        public void setIsHavedZan(boolean isHavedZan) {
            this.isHavedZan = isHavedZan;
        }
    }
}
