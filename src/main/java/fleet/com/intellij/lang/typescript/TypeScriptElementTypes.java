/*
 * Groups TypeScript parse-tree element types under shared names: short aliases for inherited
 * constants, an array of type-expression node kinds, and token sets for type members, imports,
 * fields and class-like declarations.
 */
package fleet.com.intellij.lang.typescript;

import fleet.com.intellij.lang.javascript.BasicJavaScriptStubElementTypes;
import fleet.com.intellij.lang.javascript.JSStubElementTypes;
import fleet.com.intellij.lang.javascript.flow.FlowJSElementTypes;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.intellij.psi.tree.TokenSet;

public interface TypeScriptElementTypes extends TypeScriptStubElementTypes {
  /**
   * These aliases reuse the inherited constants under other names. Interface fields initialize top
   * to bottom, so the aliases must stay above TYPES_ARRAY, which lists several of them.
   */
  IElementType IMPORT_STATEMENT = TYPESCRIPT_IMPORT_STATEMENT;
  IElementType TSX_TAG_TYPE_ARGUMENTS_LIST = TSX_TAG_TYPE_ARGUMENT_LIST;
  IElementType TYPE_OPERATOR_TYPE = TYPE_OPERATOR;
  IElementType NAMED_GENERIC_ARGUMENT_TYPE = NAMED_GENERIC_ARG;
  IElementType PARENTHESIZED_TYPE = PARENTHESIZED;

  IElementType[] TYPES_ARRAY = {
    FUNCTION_TYPE,
    OBJECT_TYPE,
    SINGLE_TYPE,
    ARRAY_TYPE,
    STRING_LITERAL_TYPE,
    NUMBER_LITERAL_TYPE,
    BOOLEAN_LITERAL_TYPE,
    TYPEOF_TYPE,
    TUPLE_TYPE,
    THIS_TYPE,
    TYPE_OPERATOR_TYPE,
    MAPPED_TYPE,
    INDEXED_ACCESS_TYPE,
    UNION_OR_INTERSECTION_TYPE,
    CONDITIONAL_TYPE,
    INFER_TYPE,
    TYPE_PREDICATE,
    NAMED_GENERIC_ARGUMENT_TYPE,
    CONST_TYPE,
    PARENTHESIZED_TYPE,
    AWAITED_TYPE
  };

  TokenSet CALLABLE_TYPE_MEMBERS = TokenSet.create(JSStubElementTypes.CALL_SIGNATURE,
                                                   JSStubElementTypes.FUNCTION_SIGNATURE, FlowJSElementTypes.FLOW_FUNCTION_SIGNATURE);
  /**
   * Joins index and property signatures with the three callable signature kinds above, so Flow
   * function signatures also count as type members.
   */
  TokenSet TYPE_MEMBERS = TokenSet.orSet(TokenSet.create(INDEX_SIGNATURE, PROPERTY_SIGNATURE), CALLABLE_TYPE_MEMBERS);

  TokenSet TYPESCRIPT_IMPORTS = TokenSet.create(BasicJavaScriptStubElementTypes.IMPORT_DECLARATION, IMPORT_STATEMENT);

  /**
   * Built from TYPES_ARRAY, so its members are the array's contents at the moment this field
   * initializes.
   */
  TokenSet TYPESCRIPT_TYPES = TokenSet.create(TYPES_ARRAY);

  TokenSet TYPESCRIPT_FIELDS = TokenSet.create(TYPESCRIPT_FIELD,TYPESCRIPT_ENUM_FIELD);

  TokenSet CLASS_LIKE_TYPES = TokenSet.create(JSStubElementTypes.TYPESCRIPT_ENUM, JSStubElementTypes.TYPESCRIPT_CLASS_EXPRESSION,
                                              JSStubElementTypes.TYPESCRIPT_CLASS, JSStubElementTypes.TYPESCRIPT_TYPE_ALIAS,
                                              JSStubElementTypes.TYPESCRIPT_INTERFACE);
}
