/*
 * Builds five shared j_2 instances once, in the static initializer. Four are passed as Callable
 * factories through qc.a_2.h, e, f and g, and TRAMPOLINE comes straight from k_2.d(). Each factory
 * returns the constant of its own holder class, so that holder and its nc instance are created
 * when call() first reads them. computation() and io() pass the stored instance through qc.a_2.m
 * and qc.a_2.o, and callers get whatever those return.
 */
package scheduler;

import java.util.concurrent.Callable;

import nc.k_2;

import zb.j_2;

public final class Schedulers {
    static final j_2 COMPUTATION;
    static final j_2 IO;
    static final j_2 NEW_THREAD;
    static final j_2 SINGLE;
    static final j_2 TRAMPOLINE;

    static {
        SINGLE = qc.a_2.h(new SingleThreadFactory());
        COMPUTATION = qc.a_2.e(new ComputationFactory());
        IO = qc.a_2.f(new IoFactory());
        TRAMPOLINE = k_2.d();
        NEW_THREAD = qc.a_2.g(new NewThreadFactory());
    }

    public static j_2 computation() {
        return qc.a_2.m(COMPUTATION);
    }

    public static j_2 io() {
        return qc.a_2.o(IO);
    }

    // Each factory hands out the instance held by its holder class
    static final class ComputationFactory implements Callable<j_2> {
        @Override
        public j_2 call() {
            return ComputationHolder.DEFAULT;
        }
    }

    /**
     * The JVM initializes this class once, on first access to DEFAULT, and makes that
     * initialization thread-safe; the other holders work the same way.
     */
    static final class ComputationHolder {
        static final j_2 DEFAULT = new nc.b_2();
    }

    static final class IoFactory implements Callable<j_2> {
        @Override
        public j_2 call() {
            return IoHolder.DEFAULT;
        }
    }

    static final class IoHolder {
        static final j_2 DEFAULT = new nc.c_2();
    }

    static final class NewThreadFactory implements Callable<j_2> {
        @Override
        public j_2 call() {
            return NewThreadHolder.DEFAULT;
        }
    }

    static final class NewThreadHolder {
        static final j_2 DEFAULT = new nc.d_2();
    }

    static final class SingleThreadFactory implements Callable<j_2> {
        @Override
        public j_2 call() {
            return SingleThreadHolder.DEFAULT;
        }
    }

    static final class SingleThreadHolder {
        static final j_2 DEFAULT = new nc.j_2();
    }
}
