/*
 * Stand-in for the Android support library's BackStackRecord, which no registry serves: the
 * transaction that FragmentManagerImpl begins, taking the remove command that the screens add.
 */
package android.support.v4.app;

public class BackStackRecord extends FragmentTransaction {
    public static final int OP_REMOVE = 3;

    public BackStackRecord(FragmentManagerImpl fragmentManager) {
        super(fragmentManager.fragmentManager.beginTransaction());
    }

    /** Adds an operation; the screens add only OP_REMOVE. */
    public void addOp(Op op) {
        // Other commands are dropped, unlike the support library, which records each.
        if (op.cmd == OP_REMOVE)
            transaction.remove(op.fragment);
    }

    public static final class Op {
        public final int cmd;
        public final Fragment fragment;

        public Op(int cmd, Fragment fragment) {
            this.cmd = cmd;
            this.fragment = fragment;
        }
    }
}
