package app.config

/** The backend's answer status under the name the responses use. */
typealias Status2 = Status
