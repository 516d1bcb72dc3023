package fleet.com.intellij.lang

import java.io.File

/** Prints the tree of a .js, .jsx or .ts file. */
fun main(args: Array<String>) {
  val file = File(args.single())
  val parser = if (file.extension == "ts") TxPsiParser() else JsxPsiParser()
  print(parser.parse(file.readText()).dump())
}
