/*
 * Holds a value of type T and an int priority read through getPriority.
 */
package app.http.result;

public class PrioritizedValue<T> {
    public T value; // custom value
    public int priority;

    public int getPriority() { return priority; }

    // 不修改priority
    public void setPriority(int priority) { }

}
