package core

import com.google.protobuf.UnknownFieldSet

interface Closeable {
    fun close()
}

interface ErrorListener {
    fun onError(error: Throwable?, message: String?)
}

interface ErrorSampler {
    fun onErrorSampled(error: Throwable?, message: String?, rate: Float)
}

interface ValueHolder {
    fun dispose(settings: Any?)
}

class DefaultHandler(@JvmField val code: Int)

class RetryPolicy(@JvmField val maxRetries: Int)

class SettingsRequest

object ProtoParser {
    /**
     * Parses protobuf wire data into its fields; data that is not protobuf throws
     * InvalidProtocolBufferException.
     */
    @JvmStatic
    fun parseFrom(data: ByteArray): UnknownFieldSet = UnknownFieldSet.parseFrom(data)
}
