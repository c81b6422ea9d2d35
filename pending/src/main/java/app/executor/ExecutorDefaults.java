package app.executor;

public interface ExecutorDefaults {
    r1.a_2 uncaughtPolicy = new r1.a_2(7);
}
