/*
 * Declares one permission name string as a nested compile-time constant.
 */
package com.talrovan.wisdomsite;

public final class Manifest {
    public final static class permission{
        public final static String integrate = "getui.permission.GetuiService.com.HBuilder.integrate";
    }
}
