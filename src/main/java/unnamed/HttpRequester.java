package unnamed;

import java.io.File;
import java.util.Map;

/**
 * The request forms HttpTask carries out; HttpClient hands its calls to one of these.
 */
public interface HttpRequester {
    <T> void postJson(Map<String, String> headers, String url, String body, ResponseListener<T> listener, Class<T> responseType);

    <T> void postJson(String url, String body, ResponseListener<T> listener, Class<T> responseType);

    <T> void putJson(Map<String, String> headers, String url, String body, ResponseListener<T> listener, Class<T> responseType);

    <T> void uploadFile(String url, File file, Map<String, String> params, ResponseListener<T> listener, Class<T> responseType);

    <T> void getWithParams(Map<String, String> headers, String url, Map<String, String> params, ResponseListener<T> listener, Class<T> responseType);

    <T> void get(String url, Map<String, String> params, ResponseListener<T> listener, Class<T> responseType);

    <T> void deleteWithParams(Map<String, String> headers, String url, Map<String, String> params, ResponseListener<T> listener, Class<T> responseType);

    <T> void delete(String url, Map<String, String> params, ResponseListener<T> listener, Class<T> responseType);
}
