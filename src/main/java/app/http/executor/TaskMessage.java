/*
 * Pairs a RequestTask with the message payload. Because data is varargs, one result becomes a
 * one-element array.
 */
package app.http.executor;

public class TaskMessage<Data> {
    public final RequestTask task;
    public final Data[] data;
    public TaskMessage(RequestTask task, Data ... data){
        this.task =task;
        this.data = data;
    }


}
