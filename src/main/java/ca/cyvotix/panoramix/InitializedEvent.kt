/*
 * An event payload saying whether the opened camera has a flash unit.
 */
package ca.cyvotix.panoramix

import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record

class InitializedEvent(@Field val hasFlash: Boolean) : Record
