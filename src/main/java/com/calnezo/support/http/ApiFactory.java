/*
 * Builds a dynamic proxy for an annotated interface so that each call becomes one blocking HTTP
 * request. The handler gathers @Param arguments in order into text parameters or files and appends
 * the public fields of any @Flag argument. It takes the method from @RequestMethod (GET when
 * absent) and the address from @Url or @UrlPath, then hands everything to HttpSender.send and
 * decodes the body with JsonUtils into the method's return type. The server address is read from
 * AppConfig again on every call.
 */
package com.calnezo.support.http;

import com.calnezo.mama.sdk.config.AppConfig;
import com.calnezo.support.http.annotation.Flag;
import com.calnezo.support.http.annotation.Param;
import com.calnezo.support.http.annotation.RequestMethod;
import com.calnezo.support.http.annotation.Url;
import com.calnezo.support.http.annotation.UrlPath;
import com.calnezo.support.http.exception.SdException;
import com.calnezo.support.util.JsonUtils;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns the calls of an annotated interface into HTTP requests to AppConfig's server, and their
 * JSON answers into the methods' return types.
 */
public class ApiFactory {

    @SuppressWarnings("unchecked")
    public static <T> T create(Class<T> api) {
        // The interface's own class loader defines the proxy, and each proxy gets a new handler,
        // which keeps no state.
        return (T) Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, new ApiHandler());
    }

    static class ApiHandler implements InvocationHandler {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // equals, hashCode and toString run on the handler, not the proxy, so they never send
            // a request.
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            Map<String, String> params = new LinkedHashMap<String, String>();
            Map<String, File> files = new LinkedHashMap<String, File>();
            Annotation[][] annotations = method.getParameterAnnotations();
            // args is null for a method with no parameters; a parameter with neither @Param nor
            // @Flag is ignored.
            for (int i = 0; args != null && i < args.length; i++) {
                for (Annotation annotation : annotations[i]) {
                    if (annotation instanceof Param) {
                        Param param = (Param) annotation;
                        // A File goes to the multipart map whatever its name; a null File is not a
                        // File instance, so it takes the null branch below.
                        if (args[i] instanceof File) {
                            files.put(param.name(), (File) args[i]);
                        } else if (args[i] != null) {
                            params.put(param.name(), args[i].toString());
                        } else if (!"none".equals(param.defaultValue())) {
                            params.put(param.name(), param.defaultValue());
                        }
                    } else if (annotation instanceof Flag && args[i] != null) {
                        // getFields lists public fields, static ones included, so PackParams'
                        // static values are read through the instance. A flag field with the name
                        // of an earlier @Param replaces that value but keeps its place in the map.
                        for (Field field : args[i].getClass().getFields()) {
                            Object value = field.get(args[i]);
                            if (value != null) {
                                params.put(field.getName(), value.toString());
                            }
                        }
                    }
                }
            }
            RequestMethod requestMethod = method.getAnnotation(RequestMethod.class);
            try {
                // Blocks on the network in the calling thread.
                String body = HttpSender.send(requestMethod == null ? "GET" : requestMethod.value(),
                        urlOf(method), params, files);
                // getReturnType gives the raw class, so any generic type arguments of the return
                // type are not passed to the decoder.
                return JsonUtils.fromJson(body, method.getReturnType());
            } catch (SdException e) {
                // Any SdException is rethrown as IOException so it fits the interface methods'
                // throws clause; the cause keeps the status or the underlying error.
                throw new IOException(e.getMessage(), e);
            }
        }

        /**
         * A whole address from @Url, else @UrlPath under the server's address.
         */
        private static String urlOf(Method method) {
            Url url = method.getAnnotation(Url.class);
            if (url != null && !"noUrl".equals(url.value())) {
                return url.value();
            }
            // getServerUrl always ends with '/', so a path such as forum/topic is appended without
            // a slash of its own. A method with no usable @Url must carry @UrlPath.
            return AppConfig.getServerUrl() + method.getAnnotation(UrlPath.class).value();
        }
    }
}
