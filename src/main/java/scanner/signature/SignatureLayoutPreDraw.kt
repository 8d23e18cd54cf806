package scanner.signature

/** The signature page's pre-draw sizing under the name EditSignatureFragment uses. */
typealias SignatureLayoutPreDraw = SignaturePreDrawTask
