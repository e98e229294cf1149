package net.fennelor.app.onejob.my.ui;

/**
 * Two callbacks: addFlow follows and quitFlow unfollows the user with the given id.
 */
public interface QuitAndAddFlow {
    public void addFlow(String userId);
    public void quitFlow(String userId);
}
