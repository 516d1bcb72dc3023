/*
 * Republishes JavaScript and TypeScript stub element types from BasicJavaScriptStubElementTypes as
 * static fields of the JSStubElementTypes interface, and adds two TokenSet groupings built from
 * those fields. Apart from the two TokenSets, each field creates nothing new: it holds the
 * reference read from the basic holder when the companion object initializes, so a node type
 * compared against either name matches the same object. The TokenSets read fields declared earlier
 * in the same companion, so their place in the declaration order matters.
 */
package fleet.com.intellij.lang.javascript

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

import kotlin.jvm.JvmField

/**
 * Declares no members of its own; all values live in the companion, so callers reach them as
 * JSStubElementTypes.X without implementing the interface.
 */
interface JSStubElementTypes {
  companion object {
    @JvmField
    val FUNCTION_DECLARATION: IElementType = BasicJavaScriptStubElementTypes.FUNCTION_DECLARATION
    @JvmField
    val PARAMETER_LIST: IElementType = BasicJavaScriptStubElementTypes.PARAMETER_LIST
    @JvmField
    val FORMAL_PARAMETER: IElementType = BasicJavaScriptStubElementTypes.FORMAL_PARAMETER
    @JvmField
    val VARIABLE: IElementType = BasicJavaScriptStubElementTypes.VARIABLE
    @JvmField
    val ATTRIBUTE: IElementType = BasicJavaScriptStubElementTypes.ATTRIBUTE
    @JvmField
    val ATTRIBUTE_NAME_VALUE_PAIR: IElementType = BasicJavaScriptStubElementTypes.ATTRIBUTE_NAME_VALUE_PAIR
    @JvmField
    val ATTRIBUTE_LIST: IElementType = BasicJavaScriptStubElementTypes.ATTRIBUTE_LIST
    @JvmField
    val PACKAGE_STATEMENT: IElementType = BasicJavaScriptStubElementTypes.PACKAGE_STATEMENT
    @JvmField
    val IMPORT_STATEMENT: IElementType = BasicJavaScriptStubElementTypes.IMPORT_STATEMENT
    @JvmField
    val EXTENDS_LIST: IElementType = BasicJavaScriptStubElementTypes.EXTENDS_LIST
    @JvmField
    val EXTENDS_LIST_MEMBER: IElementType = BasicJavaScriptStubElementTypes.EXTENDS_LIST_MEMBER
    @JvmField
    val ES6_EXTENDS_LIST: IElementType = BasicJavaScriptStubElementTypes.ES6_EXTENDS_LIST
    @JvmField
    val IMPLEMENTS_LIST: IElementType = BasicJavaScriptStubElementTypes.IMPLEMENTS_LIST
    /**
     * The TYPESCRIPT_ entries are separate fields pointing at their own entries in the basic
     * holder, so a check against TYPESCRIPT_CLASS does not match CLASS or CLASS_EXPRESSION unless
     * the caller tests for both.
     */
    @JvmField
    val TYPESCRIPT_CLASS: IElementType = BasicJavaScriptStubElementTypes.TYPESCRIPT_CLASS
    @JvmField
    val TYPESCRIPT_CLASS_EXPRESSION: IElementType = BasicJavaScriptStubElementTypes.TYPESCRIPT_CLASS_EXPRESSION
    @JvmField
    val TYPESCRIPT_INTERFACE: IElementType = BasicJavaScriptStubElementTypes.TYPESCRIPT_INTERFACE
    @JvmField
    val TYPESCRIPT_ENUM: IElementType = BasicJavaScriptStubElementTypes.TYPESCRIPT_ENUM
    @JvmField
    val TYPESCRIPT_TYPE_ALIAS: IElementType = BasicJavaScriptStubElementTypes.TYPESCRIPT_TYPE_ALIAS
    @JvmField
    val TYPESCRIPT_MODULE: IElementType = BasicJavaScriptStubElementTypes.TYPESCRIPT_MODULE
    @JvmField
    val CALL_SIGNATURE: IElementType = BasicJavaScriptStubElementTypes.CALL_SIGNATURE
    @JvmField
    val FUNCTION_SIGNATURE: IElementType = BasicJavaScriptStubElementTypes.FUNCTION_SIGNATURE
    @JvmField
    val TYPESCRIPT_FUNCTION: IElementType = BasicJavaScriptStubElementTypes.TYPESCRIPT_FUNCTION
    @JvmField
    val TYPESCRIPT_FUNCTION_EXPRESSION: IElementType = BasicJavaScriptStubElementTypes.TYPESCRIPT_FUNCTION_EXPRESSION
    @JvmField
    val TYPESCRIPT_FUNCTION_PROPERTY: IElementType = BasicJavaScriptStubElementTypes.TYPESCRIPT_FUNCTION_PROPERTY
    @JvmField
    val ES6_DECORATOR: IElementType = BasicJavaScriptStubElementTypes.ES6_DECORATOR
    /**
     * The value is read from BasicJavaScriptStubElementTypes.NEW_EXPRESSION, the same source that
     * NEW_EXPRESSION below uses, so the two fields hold one object and compare equal.
     */
    @JvmField
    val TYPESCRIPT_NEW_EXPRESSION: IElementType = BasicJavaScriptStubElementTypes.NEW_EXPRESSION
    @JvmField
    val VAR_STATEMENT: IElementType = BasicJavaScriptStubElementTypes.VAR_STATEMENT
    @JvmField
    val FUNCTION_EXPRESSION: IElementType = BasicJavaScriptStubElementTypes.FUNCTION_EXPRESSION
    @JvmField
    val PROPERTY: IElementType = BasicJavaScriptStubElementTypes.PROPERTY
    @JvmField
    val DEFINITION_EXPRESSION: IElementType = BasicJavaScriptStubElementTypes.DEFINITION_EXPRESSION
    @JvmField
    val LITERAL_EXPRESSION: IElementType = BasicJavaScriptStubElementTypes.LITERAL_EXPRESSION
    @JvmField
    val STRING_TEMPLATE_EXPRESSION: IElementType = BasicJavaScriptStubElementTypes.STRING_TEMPLATE_EXPRESSION
    @JvmField
    val DOC_COMMENT: IElementType = BasicJavaScriptStubElementTypes.DOC_COMMENT
    @JvmField
    val CALL_EXPRESSION: IElementType = BasicJavaScriptStubElementTypes.CALL_EXPRESSION
    /**
     * Holds the same object as TYPESCRIPT_NEW_EXPRESSION above, so either name can be used in an
     * element-type comparison with the same result.
     */
    @JvmField
    val NEW_EXPRESSION: IElementType = BasicJavaScriptStubElementTypes.NEW_EXPRESSION
    @JvmField
    val OBJECT_LITERAL_EXPRESSION: IElementType = BasicJavaScriptStubElementTypes.OBJECT_LITERAL_EXPRESSION
    @JvmField
    val ARRAY_LITERAL_EXPRESSION: IElementType = BasicJavaScriptStubElementTypes.ARRAY_LITERAL_EXPRESSION
    @JvmField
    val ASSIGNMENT_EXPRESSION: IElementType = BasicJavaScriptStubElementTypes.ASSIGNMENT_EXPRESSION
    @JvmField
    val RETURN_STATEMENT: IElementType = BasicJavaScriptStubElementTypes.RETURN_STATEMENT
    /**
     * The DESTRUCTURING_ fields below are separate element types; two of them are also grouped in
     * DESTRUCTURING_PROPERTIES for callers that accept either kind of property.
     */
    @JvmField
    val DESTRUCTURING_ELEMENT: IElementType = BasicJavaScriptStubElementTypes.DESTRUCTURING_ELEMENT
    @JvmField
    val DESTRUCTURING_OBJECT: IElementType = BasicJavaScriptStubElementTypes.DESTRUCTURING_OBJECT
    @JvmField
    val DESTRUCTURING_ARRAY: IElementType = BasicJavaScriptStubElementTypes.DESTRUCTURING_ARRAY
    @JvmField
    val DESTRUCTURING_ARRAY_REST: IElementType = BasicJavaScriptStubElementTypes.DESTRUCTURING_ARRAY_REST
    @JvmField
    val DESTRUCTURING_PROPERTY: IElementType = BasicJavaScriptStubElementTypes.DESTRUCTURING_PROPERTY
    @JvmField
    val DESTRUCTURING_SHORTHANDED_PROPERTY: IElementType = BasicJavaScriptStubElementTypes.DESTRUCTURING_SHORTHANDED_PROPERTY
    @JvmField
    val SPREAD_EXPRESSION: IElementType = BasicJavaScriptStubElementTypes.SPREAD_EXPRESSION
    @JvmField
    val TYPE_AS_EXPRESSION: IElementType = BasicJavaScriptStubElementTypes.TYPE_AS_EXPRESSION

    /**
     * TokenSet.create reads the two fields when this line runs during companion initialization;
     * they must stay declared above it, because a field declared later would still be unset at
     * that point and the set would not hold its element type.
     */
    @JvmField
    val DESTRUCTURING_PROPERTIES: TokenSet = TokenSet.create(
      DESTRUCTURING_PROPERTY,
      DESTRUCTURING_SHORTHANDED_PROPERTY
    )

    /**
     * Holds one member, ATTRIBUTE_LIST, which is declared above so it is already set when this set
     * is built; wrapping it lets callers pass it wherever a TokenSet is expected.
     */
    @JvmField
    val ATTRIBUTE_LISTS: TokenSet = TokenSet.create(ATTRIBUTE_LIST)
    /**
     * Declared after the two TokenSets; since neither set reads it, its position here does not
     * affect their contents.
     */
    @JvmField
    val DESTRUCTURING_PARAMETER: IElementType = BasicJavaScriptStubElementTypes.DESTRUCTURING_PARAMETER
    /**
     * The EMBEDDED_CONTENT fields from here on each map to a distinct basic entry, so code that
     * wants all of them must name each one or build its own TokenSet.
     */
    @JvmField
    val EMBEDDED_CONTENT: IElementType = BasicJavaScriptStubElementTypes.EMBEDDED_CONTENT
    @JvmField
    val EMBEDDED_CONTENT_NO_JSX: IElementType = BasicJavaScriptStubElementTypes.EMBEDDED_CONTENT_NO_JSX
    @JvmField
    val TS_EMBEDDED_CONTENT: IElementType = BasicJavaScriptStubElementTypes.TS_EMBEDDED_CONTENT
    @JvmField
    val TSX_EMBEDDED_CONTENT: IElementType = BasicJavaScriptStubElementTypes.TSX_EMBEDDED_CONTENT
    @JvmField
    val ES6_EMBEDDED_CONTENT: IElementType = BasicJavaScriptStubElementTypes.ES6_EMBEDDED_CONTENT
    /**
     * The MOD_ fields are separate element types from their counterparts without the prefix above;
     * MOD_TS_EMBEDDED_CONTENT, for example, does not compare equal to TS_EMBEDDED_CONTENT.
     */
    @JvmField
    val MOD_EMBEDDED_CONTENT: IElementType = BasicJavaScriptStubElementTypes.MOD_EMBEDDED_CONTENT
    @JvmField
    val MOD_TS_EMBEDDED_CONTENT: IElementType = BasicJavaScriptStubElementTypes.MOD_TS_EMBEDDED_CONTENT
    @JvmField
    val MOD_TSX_EMBEDDED_CONTENT: IElementType = BasicJavaScriptStubElementTypes.MOD_TSX_EMBEDDED_CONTENT
    @JvmField
    val MOD_ES6_EMBEDDED_CONTENT: IElementType = BasicJavaScriptStubElementTypes.MOD_ES6_EMBEDDED_CONTENT
    @JvmField
    val EMBEDDED_EXPRESSION: IElementType = BasicJavaScriptStubElementTypes.EMBEDDED_EXPRESSION
    @JvmField
    val EMPTY_EXPRESSION: IElementType = BasicJavaScriptStubElementTypes.EMPTY_EXPRESSION
    @JvmField
    val FUNCTION_PROPERTY: IElementType = BasicJavaScriptStubElementTypes.FUNCTION_PROPERTY
    /**
     * These XML_ fields follow the same pattern as the rest: each holds the object from the basic
     * holder with the same name.
     */
    @JvmField
    val XML_JS_SCRIPT: IElementType = BasicJavaScriptStubElementTypes.XML_JS_SCRIPT
    @JvmField
    val XML_JS_GENERIC_ARG_SCRIPT: IElementType = BasicJavaScriptStubElementTypes.XML_JS_GENERIC_ARG_SCRIPT
    @JvmField
    val XML_ATTRIBUTE: IElementType = BasicJavaScriptStubElementTypes.XML_ATTRIBUTE

    @JvmField
    val COMPUTED_NAME: IElementType = BasicJavaScriptStubElementTypes.COMPUTED_NAME
    @JvmField
    val EXPORT_DEFAULT_ASSIGNMENT: IElementType = BasicJavaScriptStubElementTypes.EXPORT_DEFAULT_ASSIGNMENT
    /**
     * CLASS, FIELD and CLASS_EXPRESSION are separate element types from TYPESCRIPT_CLASS and
     * TYPESCRIPT_CLASS_EXPRESSION declared earlier.
     */
    @JvmField
    val CLASS: IElementType = BasicJavaScriptStubElementTypes.CLASS
    @JvmField
    val FIELD: IElementType = BasicJavaScriptStubElementTypes.FIELD
    @JvmField
    val CLASS_EXPRESSION: IElementType = BasicJavaScriptStubElementTypes.CLASS_EXPRESSION
    /**
     * The import and export fields from here on come one to one from basic entries with the same
     * names; none of them is grouped into a TokenSet in this companion.
     */
    @JvmField
    val EXPORT_DECLARATION: IElementType = BasicJavaScriptStubElementTypes.EXPORT_DECLARATION
    @JvmField
    val IMPORT_DECLARATION: IElementType = BasicJavaScriptStubElementTypes.IMPORT_DECLARATION
    @JvmField
    val EXPORT_SPECIFIER_ALIAS: IElementType = BasicJavaScriptStubElementTypes.EXPORT_SPECIFIER_ALIAS
    @JvmField
    val IMPORT_SPECIFIER_ALIAS: IElementType = BasicJavaScriptStubElementTypes.IMPORT_SPECIFIER_ALIAS
    @JvmField
    val EXPORT_SPECIFIER: IElementType = BasicJavaScriptStubElementTypes.EXPORT_SPECIFIER
    @JvmField
    val IMPORT_SPECIFIER: IElementType = BasicJavaScriptStubElementTypes.IMPORT_SPECIFIER
    @JvmField
    val FROM_CLAUSE: IElementType = BasicJavaScriptStubElementTypes.FROM_CLAUSE
    @JvmField
    val IMPORTED_BINDING: IElementType = BasicJavaScriptStubElementTypes.IMPORTED_BINDING
    @JvmField
    val EXPORTED_DEFAULT_BINDING: IElementType = BasicJavaScriptStubElementTypes.EXPORTED_DEFAULT_BINDING
    @JvmField
    val NAMED_IMPORTS: IElementType = BasicJavaScriptStubElementTypes.NAMED_IMPORTS
    @JvmField
    val NAMESPACE_EXPORT: IElementType = BasicJavaScriptStubElementTypes.NAMESPACE_EXPORT
    @JvmField
    val IMPORT_CALL: IElementType = BasicJavaScriptStubElementTypes.IMPORT_CALL
    @JvmField
    val FIELD_STATEMENT: IElementType = BasicJavaScriptStubElementTypes.FIELD_STATEMENT
    @JvmField
    val ES6_DECORATOR_DECLARATION: IElementType = BasicJavaScriptStubElementTypes.ES6_DECORATOR_DECLARATION
    @JvmField
    val STATIC_BLOCK: IElementType = BasicJavaScriptStubElementTypes.STATIC_BLOCK
  }
}
