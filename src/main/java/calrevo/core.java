/*
 * Bridges a Java entry class to functions in the Clojure namespace quote-downloader.core. Loading
 * the class loads that namespace, then each Object method and main looks up its matching var at
 * call time and delegates to it when bound. Unbound vars fall back to Object's behaviour, except
 * main, which throws.
 */
package calrevo;

import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Util;
import clojure.lang.Var;

public class core {
    /**
     * Interning only creates or finds the var, so it may still be unbound until the namespace
     * below defines it.
     */
    private static final Var mainVar = Var.internPrivate("quote-downloader.core",
                                                         "-main");
    private static final Var equalsVar = Var.internPrivate("quote-downloader.core",
                                                           "-equals");
    private static final Var toStringVar = Var.internPrivate("quote-downloader.core",
                                                             "-toString");
    private static final Var hashCodeVar = Var.internPrivate("quote-downloader.core",
                                                             "-hashCode");
    private static final Var cloneVar = Var.internPrivate("quote-downloader.core",
                                                          "-clone");
    static {
        try {
            // Runs once on class load, so the vars are defined before any instance or main call
            // uses them.
            Util.loadWithClass("/quote_downloader/core", core.class);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public boolean equals(Object other) {
        // The binding is read on every call, so redefining the function at runtime takes effect
        // immediately.
        IFn fn = equalsVar.isBound() ? (IFn)equalsVar.get() : null;
        if(fn != null)
            return ((Boolean)fn.invoke(this, other)).booleanValue();
        else
            return super.equals(other);
    }

    public String toString() {
        IFn fn = toStringVar.isBound() ? (IFn)toStringVar.get() : null;
        if(fn != null)
            return (String)fn.invoke(this);
        else
            return super.toString();
    }

    public int hashCode() {
        IFn fn = hashCodeVar.isBound() ? (IFn)hashCodeVar.get() : null;
        if(fn != null)
            return ((Number)fn.invoke(this)).intValue();
        else
            return super.hashCode();
    }

    public Object clone() {
        try {
            IFn fn = cloneVar.isBound() ? (IFn)cloneVar.get() : null;
            if(fn != null)
                return fn.invoke(this);
            else
                return super.clone();
        } catch (Throwable undeclared) {
            // Clojure functions and super.clone can throw checked exceptions; rethrow passes them
            // on unwrapped.
            throw rethrow(undeclared);
        }
    }

    public static void main(String[] args) {
        IFn fn = mainVar.isBound() ? (IFn)mainVar.get() : null;
        if(fn != null)
            fn.applyTo(RT.seq(args));
        else
            throw new UnsupportedOperationException("quote-downloader.core/-main not defined");
    }

    // Rethrows any throwable, including checked ones, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable escapes as is; the RuntimeException
        // return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
