package unnamed;

/**
 * Base of the entries of a TypeDefinition: a field (FieldSpec), a section heading (TypedField) or
 * the fields of another type (NamedField).
 */
public abstract class FieldDef {
}
