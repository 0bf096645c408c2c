/*
 * Creates view models from a fixed list of pairs, each linking a model class to an initializer. b
 * runs the initializer of every creator whose model class equals the requested one and keeps the
 * last result. If nothing matches, or the last matching initializer returns something other than a
 * ViewModelBase, it throws IllegalArgumentException naming the class.
 */
package unnamed;

import apkmanager.stringen.v1.Hb3d0e95d;

public final class ViewModelFactory extends Object implements androidx.lifecycle.l.b {
	public final ProviderInitializer<?>[] creators;

	public ViewModelFactory(final ProviderInitializer<?>... creators) {
		super();
		Preconditions.checkParameterNotNull(creators, Hb3d0e95d._se_v1("").intern());
		this.creators = creators;
	}

	@Override
	public <T extends ViewModelBase> T b(final Class<T> modelClass, final CreationExtras extras) {
		Preconditions.checkParameterNotNull(modelClass, Hb3d0e95d._se_v1("").intern());
		Preconditions.checkParameterNotNull(extras, Hb3d0e95d._se_v1("").intern());
		ViewModelBase model = null;
		// The last initializer registered for the requested class wins
		for (final ProviderInitializer<?> creator : creators) {
			if (Preconditions.areEqual(creator.getModelClass(), modelClass)) {
				final Object temp = creator.getInitializer().invoke(extras);
				model = temp instanceof ViewModelBase ? (ViewModelBase) temp : null;
			}
		}
		if (model == null) {
			throw new IllegalArgumentException(Hb3d0e95d._se_v1("").intern() + modelClass.getName());
		}
		return (T) model;
	}
}
