package app.layout.filter;

/**
 * Owner of the {@link NodeGenderMapper}s; the mappers keep a reference to the factory that made them.
 */
class GenderMapperFactory {
}
