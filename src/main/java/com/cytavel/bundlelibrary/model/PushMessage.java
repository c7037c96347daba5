package com.cytavel.bundlelibrary.model;

import java.util.Objects;

/**
 * A pushed message: its type code, the text to show and the typed body of that type.
 */
public class PushMessage<T> {

    private int code;
    private String content;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean canEqual(Object o) {
        return o instanceof PushMessage;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof PushMessage)) {
            return false;
        }
        PushMessage<?> other = (PushMessage<?>) o;
        return other.canEqual(this) && code == other.code && Objects.equals(content, other.content)
                && Objects.equals(data, other.data);
    }

    @Override
    public int hashCode() {
        return Objects.hash(code, content, data);
    }
}
