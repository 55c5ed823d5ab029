package unnamed;

import com.fensalix.bfolders.base.DateFormatters;

import java.nio.charset.Charset;

public abstract class ListFieldBase extends AbstractImporter {

    protected ListFieldBase(Charset charset, DateFormatters dateFormatters) {
        super(charset, dateFormatters, new CsvParser());
    }

}
