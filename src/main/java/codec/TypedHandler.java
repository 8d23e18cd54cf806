/*
 * Base for handlers that take an HttpRequest and write an HttpReply, learning their model class
 * from the subclass's generic declaration.
 */
package codec;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

import v2.HttpReply;
import v2.HttpRequest;

public abstract class TypedHandler<M> {

    public Class<M> modelClass;

    static {
        new ArrayList<>();
    }

    /**
     * For class UserHandler extends TypedHandler<User>, modelClass becomes User.class. A raw
     * subclass leaves it null.
     */
    public TypedHandler() {
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            this.modelClass = (Class<M>) ((ParameterizedType) type).getActualTypeArguments()[0];
        }
    }

    public abstract void handle(HttpRequest request, HttpReply response);

}
