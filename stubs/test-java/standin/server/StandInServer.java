// Stand-in for the app's servers (eID, liveness and match, the Kotlin SDK's API): one local HTTP(S) server on this
// machine whose routes each part's Api registers; started by the runner and the tests, never by main code.
package standin.server;

import java.io.IOException;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;

public final class StandInServer implements AutoCloseable {

    /** One server API: answers the requests it knows, returns null for the others. */
    public interface Api {
        MockResponse handle(RecordedRequest request) throws Exception;
    }

    private final MockWebServer server = new MockWebServer();

    public StandInServer(List<Api> apis) {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    for (Api api : apis) {
                        MockResponse response = api.handle(request);
                        if (response != null) return response;
                    }
                    return new MockResponse().setResponseCode(404);
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
                }
            }
        });
    }

    /** Serves HTTPS with the given server certificate instead of plain HTTP. */
    public StandInServer useHttps(HandshakeCertificates certificates) {
        server.useHttps(certificates.sslSocketFactory(), false);
        return this;
    }

    /** Starts on a free local port and returns the base URL, ending in "/". */
    public String start() throws IOException {
        server.start();
        return server.url("/").toString();
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
    }
}
