package lu.ixtevo.pssu.androidclienttrackme;

/**
 * Permission names declared by the application.
 */
public final class  Manifest {
    public static final class permission {
        /**
         * Full name of the C2D_MESSAGE permission, prefixed with the application package.
         */
        public static final String C2D_MESSAGE="lu.ixtevo.pssu.androidclienttrackme.permission.C2D_MESSAGE";
    }
}
