/*
 * Builds the fields shown for the object held by a PropertyContext. A type definition and its
 * parent chain are flattened into groups (ItemHolder): parent fields come first, plain specs join
 * the latest group, and named types are recursed into under their own context entry. filterFields
 * then prunes the groups, and fillFieldInfo fills a SelectionState for one field. searchPattern is
 * rebuilt from the shared ViewState by updateSearchPattern.
 */
package unnamed;

import com.fensalix.bfolders.base.AbstractFolderController;
import com.fensalix.bfolders.base.SyncSettings;
import com.fensalix.bfolders.base.ViewState;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public abstract class AbstractFieldProvider {

	protected PropertyContext context;
	/**
	 * The context's object, captured once at construction; fillFieldInfo instead reads the context
	 * afresh on each call.
	 */
	protected Object key;
	/**
	 * Defaults to false; while true, undefined fields are kept, AUTO kinds stay unresolved and no
	 * secret is viewable.
	 */
	protected boolean readOnly;
	protected AbstractFolderController options;
	protected Pattern searchPattern;

	public PropertyContext getContext() {
		return context;
	}

	protected AbstractFieldProvider(PropertyContext context,
			AbstractFolderController options) {
		this.context = context;
		this.key = this.context.getObject();
		this.options = options;
	}

	protected List getFields(TypeDefinition def, TypeSection step) {
		List<ItemHolder> all = new ArrayList(5);
		collectFields(def, step, all);
		return all;
	}

	private void collectFields(TypeDefinition def, ItemSection sec,
			List<ItemHolder> all) {
		// Recursing into the parent first puts its groups ahead of this type's, and this type's
		// leading specs join the parent's last group.
		if (def.parentType != null) {
			DataSource htd = TypeRegistry.find(def.parentType);
			TypeDefinition parent = htd.getDefinition();
			if (parent != null) {
				collectFields(parent, sec, all);
			}
		}

		if (def.fields != null) {

			for (int i = 0; i < def.fields.length; i++) {
				FieldDef field = def.fields[i];

				if (field instanceof FieldSpec) {
					// A spec that arrives before any typed field gets a group from
					// ItemHolder.create().
					if (all.size() == 0) {
						all.add(ItemHolder.create());
					}

					ItemHolder entry = all.get(all.size() - 1);
					FieldSpec fspec = (FieldSpec) field;
					entry.children.add(new ContextPair(fspec, sec));

				} else if (field instanceof TypedField) {
					all.add(ItemHolder.createFor((TypedField) field));
				} else if (field instanceof NamedField) {
					String name = ((NamedField) field).value;
					DataSource htd = TypeRegistry.find(name);
					TypeDefinition parent = htd.getDefinition();
					// Specs of the named type pair with the section from context.addEntry, not
					// with the caller's section.
					MixinSection namedStep = context.addEntry(name);
					collectFields(parent, namedStep, all);
				} else {
					throw new Error();
				}

			}

		}
	}

	/**
	 * Always false when read-only. Passwords need the mask-passwords setting and secret numbers the
	 * mask-secret-numbers setting.
	 */
	protected boolean isSecretAllowed(FieldKind fk) {

		boolean result = false;

		if (!readOnly) {
			if (fk == FieldKind.PASSWORD) {
				if (SyncSettings.getInstance().shouldMaskPasswords()) {
					result = true;
				}
			}

			if (fk == FieldKind.SECRET_NUMBER) {
				if (SyncSettings.getInstance().shouldMaskSecretNumbers()) {
					result = true;
				}
			}
		}

		return result;
	}

	protected void updateSearchPattern() {
		// Cleared first so that a pattern from an earlier search never outlives a change of
		// selection or results.
		searchPattern = null;
		boolean hasFilter = ViewState.getInstance().getSearchFolder() == ViewState
				.getInstance().getSelected();
		if (hasFilter) {
			String pattern = ViewState.getInstance().getSearchFolder().getQueryText();
			if (pattern != null && pattern.length() > 0) {
				List entries = ViewState.getInstance().getSearchFolder().getResults();
				if (entries != null && entries.contains(this.key)) {
					// Quoting makes the query match literally and case-insensitively: "a.b" finds
					// "A.B" but not "axb".
					searchPattern = Pattern.compile(Pattern.quote(pattern),
							Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
				}
			}
		}
	}

	protected void filterFields(List fields, ItemSession arch) {
		// Only in editable mode are fields removed when their node reports them undefined for this
		// object; removal goes through the iterator so iteration stays valid.
		if (!readOnly) {
			for (Object field : fields) {
				ItemHolder entry = (ItemHolder) field;
				for (Iterator<ContextPair> it = entry.children.iterator(); it
						.hasNext();) {
					ContextPair fs = it.next();
					boolean defined = fs.node.isDefined(arch, this.key);
					if (!defined) {
						it.remove();
					}
				}
			}
		}
		// Groups left with no fields are dropped in both modes.
		for (Iterator it = fields.iterator(); it.hasNext();) {
			ItemHolder entry = (ItemHolder) it.next();
			if (entry.children.size() == 0) {
				it.remove();
			}
		}
	}

	protected void fillFieldInfo(SelectionState selected, FieldSpec field,
			ItemSession arch) {
		selected.key = field;
		selected.field = SyncSettings.getInstance().openSession();
		Object context = this.context.getObject();
		selected.kind = field.getFieldType(arch, context);
		selected.style = field.getStyle(arch, context);
		selected.title = field.getText(arch, context);

		EditMode em = field.getEditMode();

		// With a non-empty title, EDIT_MODE_ONLY gives a label only when readOnly is true, ALWAYS
		// always gives one, and any other mode gives none; a null title throws here.
		selected.hasLabel = selected.title.length() > 0
				&& (em == EditMode.EDIT_MODE_ONLY ? readOnly : em == EditMode.ALWAYS);

		if (!readOnly) {
			if (field instanceof CustomProperty) {
				// An AUTO kind is resolved from the value: phone only when phone-number detection is
				// on, then email, then URI, else plain text.
				if (selected.kind == FieldKind.AUTO) {
					String url = (String) field.readValue(arch, context);
					if (SyncSettings.getInstance().shouldDetectPhoneNumbers()
							&& ContactPatterns.isPhoneNumber(url)) {
						selected.kind = FieldKind.PHONE;
					} else if (ContactPatterns.EMAIL.matcher(url)
							.matches()) {
						selected.kind = FieldKind.EMAIL;
					} else if (ContactPatterns.URL_OR_EMAIL.matcher(url)
							.matches()) {
						selected.kind = FieldKind.URI_UNC;
					} else {
						selected.kind = FieldKind.TEXT;
					}
				}
			}
		}

		// Decided from the final kind, so only PASSWORD or SECRET_NUMBER can make it true.
		selected.viewable = isSecretAllowed(selected.kind);
	}

	public void reset() {
		this.context.clearObject();
	}
}
