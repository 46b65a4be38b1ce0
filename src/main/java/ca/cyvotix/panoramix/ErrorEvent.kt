/*
 * An error event with a code and a message, where the second constructor takes the message from an
 * exception.
 */
package ca.cyvotix.panoramix

import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record

class ErrorEvent(@Field val code: String, @Field val message: String?) : Record {
    constructor(code: String, e: Exception?) : this(code, e?.message)
}
