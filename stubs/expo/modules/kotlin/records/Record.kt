// Stand-in for Expo's records (expo-modules-core): a value passed between a module and the host.
package expo.modules.kotlin.records

interface Record

annotation class Field
