package net.fennelor.app.onejob.my.ui;

/**
 * Two callbacks: addFlow takes a phone string, and quitFlow takes an id.
 */
public interface QuitAndAddFlow {
    public void addFlow(String phone);
    public void quitFlow(String Id);
}
