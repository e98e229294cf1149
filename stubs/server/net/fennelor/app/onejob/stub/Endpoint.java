// Stand-in server: one endpoint ("<name>.json" under jsonSrc). Throwing a Reply answers it too.
package net.fennelor.app.onejob.stub;

public interface Endpoint {
    Reply handle(Call call) throws Exception;
}
