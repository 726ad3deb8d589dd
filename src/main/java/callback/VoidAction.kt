package callback

/**
 * An action without arguments or result, such as a dialog button's handler.
 */
typealias VoidAction = () -> Unit
