/*
 * Declares static native methods and plain Java wrappers that forward to them. Most native methods
 * take an int `id` first, followed by up to seven arguments. The overloads of `i` differ only in
 * parameter types. The numbered variants split calls by return type: `i_2` returns an Object,
 * `i_3` to `i_5` return nothing, `i_6` and `i_7` a boolean, and `i_8` and `i_9` a byte array. Each
 * wrapper moves its trailing `id` to the front and calls exactly one native signature.
 */
package com.melvomex.eid;

public class LibApplication {
    /**
     * Bodies live in a native library; calling any of them before that library is loaded throws
     * `UnsatisfiedLinkError`.
     */
    public static native void u();

    public static native void c(Object first, Object second, Object third, Object fourth);
    public static native Object a(Object value);
    public static native int i(int id);
    public static native Object i_2(int id);

    /**
     * Overloads are chosen at compile time by static argument types. For example, an int second
     * argument binds to `i(int, Object, int)`, while an Object second argument binds to `i(int,
     * Object, Object)`.
     */
    public static native Object i(int id, Object first);
    public static native Object i(int id, Object first, int second);
    public static native Object i(int id, Object first, int second, Object third);
    public static native Object i(int id, Object first, Object second);
    public static native Object i(int id, Object first, Object second, Object third);
    public static native Object i(int id, Object first, Object second, Object third, Object fourth);
    public static native Object i(int id, Object first, Object second, Object third, Object fourth, int fifth, Object sixth);
    public static native Object i(int id, Object first, Object second, boolean flag, int third, int fourth, Object fifth);

    public static native void i_3(int id);
    public static native void i_4(int id, Object first);
    public static native void i_5(int id, Object first, Object second);
    /**
     * A call such as `i(id, true)` picks this overload in the first resolution phase, before any
     * boxing would match `i(int, Object)`.
     */
    public static native void i(int id, boolean flag);
    public static native boolean i_6(int id);
    public static native boolean i_7(int id, Object first, Object second);

    public static native byte[] i_8(int id, Object first);
    public static native byte[] i_9(int id, Object first, Object second);

    // The wrappers below take the native call id as their last argument and pass it first.
    public static Object invokeHandle(Object first, int id) { return i(id, first); }
    /**
     * `second` is an int, so this goes to `i(int, Object, int)`, while `invokeHandleWithPair` with
     * an Object second goes to `i(int, Object, Object)`.
     */
    public static Object invokeHandleWithArg(Object first, int second, int id) { return i(id, first, second); }
    public static Object invokeHandleWithObject(Object first, int second, Object third, int id) { return i(id, first, second, third); }
    public static Object invokeHandleWithPair(Object first, Object second, int id) { return i(id, first, second); }
    public static Object invokeHandleWithThree(Object first, Object second, Object third, int id) { return i(id, first, second, third); }
    public static Object invokeHandleWithFour(Object first, Object second, Object third, Object fourth, int id) { return i(id, first, second, third, fourth); }
    /**
     * The int `fifth` stays unboxed, matching the seven-argument overload whose sixth parameter is
     * an int.
     */
    public static Object invokeHandleWithSeven(Object first, Object second, Object third, Object fourth, int fifth, Object sixth, int id) { return i(id, first, second, third, fourth, fifth, sixth); }
    /**
     * Forwards to the overload with a boolean third parameter, keeping the argument order apart
     * from moving `id` to the front.
     */
    public static Object invokeHandleWithFlag(Object first, Object second, boolean flag, int third, int fourth, Object fifth, int id) { return i(id, first, second, flag, third, fourth, fifth); }

    /**
     * Forwards to `i_4` rather than the Object-returning `i(int, Object)`, so nothing is returned.
     */
    public static void dispatchVoid(Object first, int id) { i_4(id, first); }
    public static void dispatchVoidPair(Object first, Object second, int id) { i_5(id, first, second); }
    /**
     * Resolves to the void `i(int, boolean)` overload.
     */
    public static void setHandleFlag(boolean flag, int id) { i(id, flag); }
    public static boolean checkHandle(Object first, Object second, int id) { return i_7(id, first, second); }

    /**
     * Byte arrays come only from `i_8` and `i_9`, for one and two Object arguments.
     */
    public static byte[] fetchBytes(Object first, int id) { return i_8(id, first); }
    public static byte[] fetchBytesPair(Object first, Object second, int id) { return i_9(id, first, second); }
}
