/*
 * Models the BaseBean response for one post in full, read as getData().getItem(). PosterItemBean
 * holds the content, userId, userNick, time and the pics, replays and thumbs counts. It also holds
 * a local isHavedZan flag that starts false. Counts are ints, so an unset value reads 0, while
 * unset string fields stay null.
 */
package net.fennelor.app.onejob.find.item;

import net.fennelor.app.onejob.bean.BaseBean;

/**
 *  帖子详细实体类
 */

public class PosterDetailItem extends BaseBean {
    public ItemData data;

    public ItemData getData() {
        return data;
    }

    public void setData(ItemData data) {
        this.data = data;
    }

    public class ItemData {
        public PosterItemBean item;

        public PosterItemBean getItem() {
            return item;
        }

        public void setItem(PosterItemBean item) {
            this.item = item;
        }
    }

    /**
     * The fields are package-private, so code in this package can read them without going through
     * the getters.
     */
    public class PosterItemBean {
        String content;
        String fllow;
        /**
         * haveMore is a String rather than a boolean, so its getter returns the raw text and
         * callers must compare it as text.
         */
        String haveMore;
        String id;
        /**
         * isStarred is an int; an unset value reads 0, and the shown code gives its values no
         * further meaning.
         */
        int isStarred;
        int pics;
        int replays;
        int thumbs;
        String time;
        String userId;
        String userNick;
        /**
         * Both setHavedZan and setIsHavedZan write this one field, and isHavedZan() reads it, so
         * either setter can be used.
         */
        boolean isHavedZan = false;

        public int getIsStarred() {
            return isStarred;
        }

        public void setIsStarred(int isStarred) {
            this.isStarred = isStarred;
        }

        public String getFllow() {
            return fllow;
        }

        public void setFllow(String fllow) {
            this.fllow = fllow;
        }

        public void setHavedZan(boolean havedZan) {
            isHavedZan = havedZan;
        }

        public boolean isHavedZan() {
            return isHavedZan;
        }

        public void setIsHavedZan(boolean isHavedZan) {
            this.isHavedZan = isHavedZan;
        }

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

        public int getThumbs() {
            return thumbs;
        }

        public void setThumbs(int thumbs) {
            this.thumbs = thumbs;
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

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setHaveMore(String haveMore) {
            this.haveMore = haveMore;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserNick() {
            return userNick;
        }

        public void setUserNick(String userNick) {
            this.userNick = userNick;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
