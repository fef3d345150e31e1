/*
 * Parses an OkHttp response body with Gson into the type each subclass returns from getListType,
 * which must carry the list's element type. Any read or parse exception is printed and parseList
 * returns null.
 */
package midevia.com.shipin.network;

import okhttp3.Response;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

public abstract class ListCallback<T extends  List  > extends com.f.a.a.b.a_2<T> {

    public Gson gson;
    public ListCallback(){
        gson = new Gson();
    }
    abstract Type getListType();

    @Override
    public T a(Response response, int i) {
       return this.parseList(response,i);
    }

    public T parseList(Response response, int i){
        T type =null;
        try {
            String s = response.body().string();
                    type = gson.fromJson(s, getListType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
     }
}
