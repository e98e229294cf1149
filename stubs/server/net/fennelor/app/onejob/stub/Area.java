// Stand-in server: one area of the app's server (accounts, jobs, find, salary, messages, mine, life).
package net.fennelor.app.onejob.stub;

public interface Area {
    void register(Router router, Store store);
}
