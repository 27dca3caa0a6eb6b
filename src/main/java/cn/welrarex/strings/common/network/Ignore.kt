package cn.welrarex.strings.common.network

/**
 * 这个标记是用来定义不想被序列化到Json字符串中的字段
 * 在Bean中使用@Ignore修饰字段
 * 在Bean转换为Json字符串的方法：
 *使用JsonUtils.toJson()
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class Ignore
