/*
 * Wraps reflective class loading, field reads, construction and method calls so that any failure
 * becomes null or a caller-supplied default instead of a thrown exception. Field lookups go
 * through resolveField, which walks up the superclass chain and caches both hits and misses. The
 * typed readers check the result of the raw Object read against an expected type. Method lookup
 * walks the chain the same way but is not cached. Every failure path reports through warnOnce or
 * warnTypeMismatch, which share one concurrent key set, so each distinct failure point logs at
 * most once for the life of the process.
 */
package com.fendelin.millenairejeim.helper;

import com.fendelin.millenairejeim.util.MMLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

/**
 * MM — 安全反射辅助工具（Reflection Fallback Centralization）。
 *
 * <p>
 * 本工具将反射访问的故障降级收敛到单一入口：
 * <ol>
 * <li>所有反射查找/读取/调用均被 {@code try/catch} 包裹，永不向外抛出异常；</li>
 * <li>降级时统一走"单次"{@link MMLog#warn} 输出故障日志（目标类/成员名/异常类型/原因）
 * 并返回调用方给定的默认值或 {@code null}；</li>
 * <li>通过 {@link #LOGGED_FAILURES} 对日志做记忆化，同一故障点只输出一次；</li>
 * <li>字段反射结果做缓存（{@link #FIELD_CACHE}）；</li>
 * <li>提供按期望类型校验后返回的读取方法（{@link #readField} 等）。</li>
 * </ol>
 */
public final class SafeReflectionHelper {

    /**
     * 记忆化故障日志集合（线程安全）：{kind#className#memberName}。
     * <p>同一故障点仅告警一次。
     */
    private static final Set<String> LOGGED_FAILURES = ConcurrentHashMap.newKeySet();

    /**
     * 字段反射缓存（线程安全）：{targetClassName#fieldName -> Optional<Field>}。
     * <p>缓存查找失败（Optional.empty()）亦被缓存，避免反复抛异常（异常构造昂贵）。
     */
    private static final ConcurrentHashMap<String, Optional<Field>> FIELD_CACHE = new ConcurrentHashMap<>();

    private SafeReflectionHelper() {
        // 工具类禁止实例化
    }

    /**
     * 清除字段缓存（不清除故障日志记录）。
     */
    public static void clearCache() {
        // Only cached lookups are dropped, so fields are resolved again afterwards;
        // LOGGED_FAILURES is kept, so a failure that was already logged stays silent when it
        // recurs.
        FIELD_CACHE.clear();
    }

    // -------------------------------------------------------------------------
    // Class 解析
    // -------------------------------------------------------------------------

    /**
     * 安全加载类。
     *
     * @param className 目标类全限定名
     * @return 成功返回 {@link Class}，失败返回 {@code null} 并记录一次性告警
     */
    @Nullable
    public static Class<?> findClass(String className) {
        // Null or blank names return before any lookup, so they never log and never take a dedup
        // key.
        if (className == null || className.isBlank()) {
            return null;
        }
        try {
            // The one-argument forName initializes the class, so catching Throwable also absorbs
            // linkage errors and static-initializer failures, not just ClassNotFoundException.
            return Class.forName(className);
        } catch (Throwable t) {
            // The "class#" prefix keeps class-load failures in a separate key space from member
            // failures that share the same names.
            warnOnce("class#" + className, className, "<class>", t);
            return null;
        }
    }

    // -------------------------------------------------------------------------
    // 字段读取（带显式默认值降级）
    // -------------------------------------------------------------------------

    /**
     * 安全读取实例字段（Object 读取底层终端）。{@link Throwable} 必然被捕获，永不向外抛出。
     *
     * @param target    实例对象（可为 {@code null}）
     * @param fieldName 字段名（按声明类向上遍历的父类查找）
     * @return 字段值；目标为 {@code null}/字段不存在/读取异常均返回 {@code null}
     */
    @Nullable
    public static Object readField(@Nullable Object target, String fieldName) {
        if (target == null || fieldName == null || fieldName.isBlank()) {
            return null;
        }
        // The runtime class is the starting point, so fields declared in any superclass are found,
        // and cache entries are per concrete class.
        Class<?> clazz = target.getClass();
        Field field = resolveField(clazz, fieldName);
        if (field == null) {
            return null;
        }
        try {
            // The field was made accessible in resolveField; a failure here is keyed "field_get#",
            // separately from lookup failures.
            return field.get(target);
        } catch (Throwable t) {
            warnOnce("field_get#" + clazz.getName() + "#" + fieldName, clazz.getName(), fieldName, t);
            return null;
        }
    }

    /**
     * 类型安全的字段读取。
     *
     * @param target       实例对象
     * @param fieldName    字段名
     * @param expectedType 期望返回类型（实例类型不匹配亦视为失败）
     * @param defaultValue 字段缺失/类型不匹配/读取异常时<strong>显式注入</strong>的默认值
     * @param <T>          期望类型
     * @return 字段值或显式默认值，<strong>永不返回 {@code null}</strong>（当 {@code defaultValue} 非 null 时）
     */
    public static <T> T readField(@Nullable Object target, String fieldName, Class<T> expectedType,
            T defaultValue) {
        // A field holding null and a failed read both come back as null here, so both yield
        // defaultValue with no way to tell them apart.
        Object raw = readField(target, fieldName);
        if (raw == null) {
            return defaultValue;
        }
        if (expectedType.isInstance(raw)) {
            return expectedType.cast(raw);
        }
        // 字段实例类型不匹配：安全返回显式默认值并一次性告警
        String className = target.getClass().getName();
        // target is non-null at this point because the raw read succeeded. Example: expecting
        // Integer from a String field "name" on class a.B logs once under "field_type#a.B#name",
        // and later calls silently return the default.
        warnTypeMismatch("field_type#" + className + "#" + fieldName, className, fieldName,
                expectedType.getSimpleName(), raw.getClass().getName());
        return defaultValue;
    }

    /**
     * 安全读取字符串字段（默认空串）。
     */
    public static String readStringField(@Nullable Object target, String fieldName) {
        // The empty-string default guarantees a non-null result.
        return readField(target, fieldName, String.class, "");
    }

    /**
     * 安全读取整型字段（失败时返回 {@code defaultValue}）。适用于任意 {@link Number} 字段，
     * 通过 {@link Number#intValue} 取值。
     */
    public static int readIntField(@Nullable Object target, String fieldName, int defaultValue) {
        // A null default lets absence be told apart from a real value. Any Number subclass passes,
        // and intValue truncates or wraps: a Double 3.9 gives 3, and a Long 4294967301 (2^32+5)
        // gives 5.
        Number num = readField(target, fieldName, Number.class, null);
        return num != null ? num.intValue() : defaultValue;
    }

    /**
     * 安全读取 Supplier 字段并求值。
     *
     * @param target       实例对象
     * @param fieldName    Supplier 字段名
     * @param expectedType Supplier.get() 返回的期望类型
     * @param <T>          期望类型
     * @return Supplier 求值结果；不存在/类型不匹配/求值异常返回 {@code null}
     */
    @Nullable
    public static <T> T readSupplierField(@Nullable Object target, String fieldName, Class<T> expectedType) {
        Object raw = readField(target, fieldName);
        if (raw == null) {
            return null;
        }
        // The pattern binds supplier only when the field value implements Supplier; any other type
        // logs under the "supplier_field#" key.
        if (!(raw instanceof Supplier<?> supplier)) {
            String className = target.getClass().getName();
            warnTypeMismatch("supplier_field#" + className + "#" + fieldName, className, fieldName, "Supplier",
                    raw.getClass().getName());
            return null;
        }
        try {
            // get runs arbitrary code. Anything it throws, including Errors, is caught below and
            // logged under "supplier_get#".
            Object supplied = supplier.get();
            if (supplied == null) {
                return null;
            }
            if (expectedType.isInstance(supplied)) {
                return expectedType.cast(supplied);
            }
            String className = target.getClass().getName();
            // The member is shown as "name.get()" so the log separates a bad supplied value from a
            // bad field type.
            warnTypeMismatch("supplier_val#" + className + "#" + fieldName, className, fieldName + ".get()",
                    expectedType.getSimpleName(), supplied.getClass().getName());
            return null;
        } catch (Throwable t) {
            String className = target.getClass().getName();
            warnOnce("supplier_get#" + className + "#" + fieldName, className, fieldName + ".get()", t);
            return null;
        }
    }

    /**
     * 安全读取静态字段。
     *
     * @param clazz        目标类（静态上下文，作为 get 的 target 传 null）
     * @param fieldName    静态字段名
     * @param expectedType 期望类型
     * @param defaultValue 失败时的显式默认值
     */
    public static <T> T readStaticField(@Nullable Class<?> clazz, String fieldName, Class<T> expectedType,
            T defaultValue) {
        // Lookup starts at the class the caller names rather than at a runtime class, and goes
        // through the same shared field cache.
        if (clazz == null || fieldName == null || fieldName.isBlank()) {
            return defaultValue;
        }
        Field field = resolveField(clazz, fieldName);
        if (field == null) {
            return defaultValue;
        }
        try {
            // A null receiver is correct for static fields; if the name resolves to an instance
            // field, Field.get throws NullPointerException, which is caught below and turned into
            // defaultValue.
            Object raw = field.get(null);
            if (raw == null) {
                return defaultValue;
            }
            if (expectedType.isInstance(raw)) {
                return expectedType.cast(raw);
            }
            warnTypeMismatch("static_type#" + clazz.getName() + "#" + fieldName, clazz.getName(), fieldName,
                    expectedType.getSimpleName(), raw.getClass().getName());
            return defaultValue;
        } catch (Throwable t) {
            warnOnce("static_get#" + clazz.getName() + "#" + fieldName, clazz.getName(), fieldName, t);
            return defaultValue;
        }
    }

    // -------------------------------------------------------------------------
    // 构造与方法调用
    // -------------------------------------------------------------------------

    /**
     * 安全反射获取无参/有参构造器（仅查找目标类自身声明的构造器）。
     *
     * @param clazz          目标类
     * @param parameterTypes 参数类型数组
     * @return 构造器；失败返回 {@code null} 并一次性告警
     */
    @Nullable
    public static Constructor<?> findConstructor(@Nullable Class<?> clazz, Class<?>... parameterTypes) {
        if (clazz == null) {
            return null;
        }
        try {
            // Only constructors declared by clazz itself are searched, because constructors are
            // not inherited.
            Constructor<?> ctor = clazz.getDeclaredConstructor(parameterTypes);
            ctor.setAccessible(true);
            return ctor;
        } catch (Throwable t) {
            // The key uses the parameter count, not the types, so two failing overloads of the
            // same arity on one class share a single warning.
            warnOnce("ctor#" + clazz.getName() + "#" + parameterTypes.length, clazz.getName(), "<init>", t);
            return null;
        }
    }

    /**
     * 安全实例化（构造器不可用或实例化异常返回 {@code null}）。
     */
    @Nullable
    public static Object newInstance(@Nullable Constructor<?> ctor, Object... args) {
        if (ctor == null) {
            return null;
        }
        try {
            // Exceptions thrown by the constructor body arrive wrapped in
            // InvocationTargetException, so the logged reason names that wrapper. The key is per
            // declaring class only.
            return ctor.newInstance(args);
        } catch (Throwable t) {
            String owner = ctor.getDeclaringClass().getName();
            warnOnce("new_instance#" + owner, owner, "<init>", t);
            return null;
        }
    }

    /**
     * 安全反射查找方法（失败返回 {@code null} 并一次性告警）。
     * <p>支持对父类方法的向上回溯查找。
     */
    @Nullable
    public static Method findMethod(@Nullable Class<?> clazz, String methodName, Class<?>... parameterTypes) {
        if (clazz == null || methodName == null || methodName.isBlank()) {
            return null;
        }
        // getDeclaredMethod sees private methods, and walking upward reaches inherited ones; the
        // first match wins.
        Class<?> current = clazz;
        Throwable lastError = null;
        while (current != null) {
            try {
                Method method = current.getDeclaredMethod(methodName, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                lastError = e;
                // getSuperclass returns null after Object, ending the loop. Implemented interfaces
                // are not visited.
                current = current.getSuperclass();
            } catch (Throwable t) {
                // Any error other than a missing method, such as a failure of setAccessible, stops
                // the search immediately instead of trying superclasses.
                warnOnce("method_find#" + clazz.getName() + "#" + methodName, clazz.getName(), methodName + "()", t);
                return null;
            }
        }
        // The loop exits normally only after a NoSuchMethodException, so the logged cause is the
        // one from the last class tried, the top of the chain.
        warnOnce("method_find#" + clazz.getName() + "#" + methodName, clazz.getName(), methodName + "()",
                lastError != null ? lastError : new NoSuchMethodException(methodName));
        return null;
    }

    /**
     * 安全反射调用方法。
     *
     * @param target 方法接收者（静态方法传 null）
     * @param method 已反射获取的方法
     * @param args   调用参数
     * @return 方法返回值；异常/方法为空时返回 {@code null}
     */
    @Nullable
    public static Object invokeMethod(@Nullable Object target, @Nullable Method method, Object... args) {
        if (method == null) {
            return null;
        }
        try {
            // An exception thrown by the invoked method arrives wrapped in
            // InvocationTargetException, and an instance method with a null target throws
            // NullPointerException; both give null. A void method or one that returns null also
            // gives null.
            return method.invoke(target, args);
        } catch (Throwable t) {
            String owner = method.getDeclaringClass().getName();
            warnOnce("method_invoke#" + owner + "#" + method.getName(), owner, method.getName() + "()", t);
            return null;
        }
    }

    /**
     * 类型安全的方法返回值读取。
     *
     * @param target       方法接收者
     * @param methodName   方法名（按目标类向上回溯父类）
     * @param expectedType 期望返回类型
     * @param defaultValue 失败/类型不匹配/返回 null 时的显式默认值
     * @param paramTypes   方法的参数类型数组
     * @param args         调用参数
     */
    @Nullable
    public static <T> T invokeMethod(@Nullable Object target, String methodName, Class<T> expectedType,
            T defaultValue, Class<?>[] paramTypes, Object... args) {
        // The runtime class is needed for lookup, so a null target returns the default before any
        // reflection.
        if (target == null) {
            return defaultValue;
        }
        // Nothing is cached here, so every call repeats the hierarchy walk; a missing method is
        // logged once but looked up on every call.
        Method method = findMethod(target.getClass(), methodName, paramTypes);
        if (method == null) {
            return defaultValue;
        }
        // Invocation failures are logged under "method_invoke#" keyed by the declaring class,
        // while the mismatch check below is keyed by the runtime class.
        Object res = invokeMethod(target, method, args);
        if (res == null) {
            return defaultValue;
        }
        // Primitive results come back boxed, so expectedType must be the wrapper: with int.class,
        // isInstance is always false and every call ends as a mismatch; with Integer.class, a
        // result of 7 passes.
        if (expectedType.isInstance(res)) {
            return expectedType.cast(res);
        }
        String className = target.getClass().getName();
        warnTypeMismatch("method_ret#" + className + "#" + methodName, className, methodName + "()",
                expectedType.getSimpleName(), res.getClass().getName());
        return defaultValue;
    }

    /**
     * 无参方法的类型安全返回值读取便捷重载。
     */
    public static <T> T invokeNoArgMethod(@Nullable Object target, String methodName, Class<T> expectedType,
            T defaultValue) {
        // An empty parameter array selects the no-argument overload, and args is left empty.
        return invokeMethod(target, methodName, expectedType, defaultValue, new Class<?>[0]);
    }

    // -------------------------------------------------------------------------
    // 内部：字段解析（缓存 + 父类回溯）
    // -------------------------------------------------------------------------

    @Nullable
    private static Field resolveField(Class<?> clazz, String fieldName) {
        // Example key: field "x" looked up on class a.B gives "a.B#x".
        String cacheKey = clazz.getName() + "#" + fieldName;
        Optional<Field> cached = FIELD_CACHE.get(cacheKey);
        // A cached empty Optional marks a known miss and returns null without reflection or
        // logging; a null from get means the key was never resolved.
        if (cached != null) {
            return cached.orElse(null);
        }
        Class<?> current = clazz;
        Throwable lastError = null;
        // A subclass field hides a same-named field further up, because the walk stops at the
        // first declaration.
        while (current != null) {
            try {
                Field field = current.getDeclaredField(fieldName);
                field.setAccessible(true);
                // The entry is stored under the starting class's key, not the declaring class. Two
                // racing threads may both resolve and store the same result; warnOnce still logs
                // only once.
                FIELD_CACHE.put(cacheKey, Optional.of(field));
                return field;
            } catch (NoSuchFieldException e) {
                lastError = e;
                current = current.getSuperclass();
            } catch (Throwable t) {
                // Non-lookup errors are also cached as misses, so they are not retried until
                // clearCache.
                FIELD_CACHE.put(cacheKey, Optional.empty());
                warnOnce("field_find#" + cacheKey, clazz.getName(), fieldName, t);
                return null;
            }
        }
        // 父类回溯耗尽仍未找到：缓存失败结果
        FIELD_CACHE.put(cacheKey, Optional.empty());
        // For "x" on a.B, whose superclass is Object, both classes are tried, then an empty result
        // is cached and one warning is logged under "field_find#a.B#x".
        warnOnce("field_find#" + cacheKey, clazz.getName(), fieldName,
                lastError != null ? lastError : new NoSuchFieldException(fieldName));
        return null;
    }

    // -------------------------------------------------------------------------
    // 内部：记忆化故障日志（MMLog 三语，单点仅告警一次）
    // -------------------------------------------------------------------------

    private static void warnOnce(String dedupKey, String targetClass, String member, Throwable cause) {
        // add on the concurrent key set is atomic and returns false for a key already present, so
        // only one thread logs even when several fail at the same point at once.
        if (!LOGGED_FAILURES.add(dedupKey)) {
            return;
        }
        // getMessage may be null, in which case the reason reads like "NoSuchFieldException:
        // null".
        String reason = cause.getClass().getSimpleName() + ": " + cause.getMessage();
        // zh / en / fr 三语告警
        MMLog.warn(
                "[安全反射降级] 访问 {}.{} 失败，已安全跳过并采用默认值（{}）",
                "[SafeReflection Fallback] Failed accessing {}.{}, safely using fallback ({})",
                "[Repli Réflexion Sécurisée] Échec d'accès à {}.{}, valeur par défaut utilisée ({})",
                targetClass, member, reason);
    }

    /**
     * This method shares LOGGED_FAILURES with warnOnce, so the distinct key prefixes are what keep
     * a type mismatch from being silenced by an earlier access failure on the same member.
     */
    private static void warnTypeMismatch(String dedupKey, String targetClass, String member, String expected,
            String actual) {
        // Same once-only gate as warnOnce: the first mismatch at a point logs, and repeats return
        // silently.
        if (!LOGGED_FAILURES.add(dedupKey)) {
            return;
        }
        MMLog.warn(
                "[安全反射降级] {}.{} 返回类型不匹配（期望: {}，实际: {}），已安全忽略",
                "[SafeReflection Fallback] {}.{} type mismatch (expected: {}, actual: {}), safely ignored",
                "[Repli Réflexion Sécurisée] {}.{} type incompatible (attendu: {}, réel: {}), ignoré",
                targetClass, member, expected, actual);
    }
}
