package fleet.com.intellij.lang.typescript;

import fleet.com.intellij.psi.tree.IElementType;

import static fleet.com.intellij.psi.tree.IElementType.create;

public interface TypeScriptStubElementTypes {
  IElementType TYPESCRIPT_IMPORT_STATEMENT = create("TYPESCRIPT_IMPORT_STATEMENT");
  IElementType TSX_TAG_TYPE_ARGUMENT_LIST = create("TSX_TAG_TYPE_ARGUMENT_LIST");
  IElementType TYPE_ARGUMENT_LIST = create("TYPE_ARGUMENT_LIST");
  IElementType TYPE_PARAMETER_LIST = create("TYPE_PARAMETER_LIST");
  IElementType TYPE_PARAMETER = create("TYPE_PARAMETER");
  IElementType FUNCTION_TYPE = create("FUNCTION_TYPE");
  IElementType OBJECT_TYPE = create("OBJECT_TYPE");
  IElementType SINGLE_TYPE = create("SINGLE_TYPE");
  IElementType ARRAY_TYPE = create("ARRAY_TYPE");
  IElementType STRING_LITERAL_TYPE = create("STRING_LITERAL_TYPE");
  IElementType NUMBER_LITERAL_TYPE = create("NUMBER_LITERAL_TYPE");
  IElementType BOOLEAN_LITERAL_TYPE = create("BOOLEAN_LITERAL_TYPE");
  IElementType TYPEOF_TYPE = create("TYPEOF_TYPE");
  IElementType TUPLE_TYPE = create("TUPLE_TYPE");
  IElementType THIS_TYPE = create("THIS_TYPE");
  IElementType TYPE_OPERATOR = create("TYPE_OPERATOR");
  IElementType MAPPED_TYPE = create("MAPPED_TYPE");
  IElementType INDEXED_ACCESS_TYPE = create("INDEXED_ACCESS_TYPE");
  IElementType UNION_OR_INTERSECTION_TYPE = create("UNION_OR_INTERSECTION_TYPE");
  IElementType CONDITIONAL_TYPE = create("CONDITIONAL_TYPE");
  IElementType INFER_TYPE = create("INFER_TYPE");
  IElementType TYPE_PREDICATE = create("TYPE_PREDICATE");
  IElementType NAMED_GENERIC_ARG = create("NAMED_GENERIC_ARG");
  IElementType CONST_TYPE = create("CONST_TYPE");
  IElementType PARENTHESIZED = create("PARENTHESIZED");
  IElementType AWAITED_TYPE = create("AWAITED_TYPE");
  IElementType INDEX_SIGNATURE = create("INDEX_SIGNATURE");
  IElementType PROPERTY_SIGNATURE = create("PROPERTY_SIGNATURE");
  IElementType TYPESCRIPT_FIELD = create("TYPESCRIPT_FIELD");
  IElementType TYPESCRIPT_ENUM_FIELD = create("TYPESCRIPT_ENUM_FIELD");
}
