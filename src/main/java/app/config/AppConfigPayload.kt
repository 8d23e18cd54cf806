package app.config

/** The config payload under the name some Kotlin callers use. */
typealias AppConfigPayload = Payload
