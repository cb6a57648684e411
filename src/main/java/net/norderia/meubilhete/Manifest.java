/*
 * Declares the C2D_MESSAGE permission name as a string constant for code to reference.
 */
package net.norderia.meubilhete;

public final class Manifest {
    public final static class permission {
        public final static String C2D_MESSAGE = "net.norderia.meubilhete.permission.C2D_MESSAGE";
    }
}
